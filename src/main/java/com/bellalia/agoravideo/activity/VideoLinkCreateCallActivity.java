package com.bellalia.agoravideo.activity;

import android.os.Bundle;

/**
 * Calls the owner of a meeting room that has no meeting running (extras classId = room number,
 * targetName): the call screen, with targetName as the callee's name.
 */
public class VideoLinkCreateCallActivity extends VMeetingCallUserActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra(INTENT_USER_NAME)) {
            getIntent().putExtra(INTENT_USER_NAME, getIntent().getStringExtra("targetName"));
        }
        super.onCreate(savedInstanceState);
    }
}
