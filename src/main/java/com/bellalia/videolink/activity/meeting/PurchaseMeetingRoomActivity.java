/*
 * Shows the meeting room purchase layout under a light, full-screen status bar, and keeps the back
 * label from sitting under that bar. isStatusBarCustomizeEnable returns false to the base class.
 */
package com.bellalia.videolink.activity.meeting;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.videolink.R;

public class PurchaseMeetingRoomActivity extends BellaLiaBaseActivity{
    private TextView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_meeting_room);
        tvBack = findViewById(R.id.tv_back);
        initStatusBar();
    }

    private void initStatusBar() {
        StatusBarUtil.setStatusBarModeLightFullScreen(this, false);
        // Only on API 23 and above, the back label's top margin is set to the status bar height.
        // The cast works only while tv_back sits directly inside a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int margin = StatusBarUtil.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvBack.getLayoutParams();
            lp.topMargin = margin;
            tvBack.requestLayout();
        }
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }
}
