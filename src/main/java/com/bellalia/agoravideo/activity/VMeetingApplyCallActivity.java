package com.bellalia.agoravideo.activity;

import android.os.Bundle;

import com.bellalia.agoravideo.entity.VMeetingInfoVO;

/**
 * Asks the owner of a private meeting room to let me in: the call screen aimed at the room's
 * creator (extra classId = the room's VMeetingInfoVO).
 */
public class VMeetingApplyCallActivity extends VMeetingCallUserActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object extra = getIntent().getSerializableExtra("classId");
        if (extra instanceof VMeetingInfoVO) {
            VMeetingInfoVO info = (VMeetingInfoVO) extra;
            getIntent().putExtra("classId", info.id);
            getIntent().putExtra(INTENT_USER_ID, info.creatorId);
            getIntent().putExtra(INTENT_USER_NAME, info.creatorName);
        }
        super.onCreate(savedInstanceState);
    }
}
