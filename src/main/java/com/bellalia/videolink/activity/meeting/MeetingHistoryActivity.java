/*
 * Meeting history screen that only inflates the activity_main layout; its click handler switches
 * on the view id with no cases, so no click has any effect.
 */
package com.bellalia.videolink.activity.meeting;

import android.os.Bundle;
import android.view.View;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.BaseActivity;

public class MeetingHistoryActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
