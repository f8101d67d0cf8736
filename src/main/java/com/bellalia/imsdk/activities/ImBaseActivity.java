package com.bellalia.imsdk.activities;

import android.view.View;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the IM and meeting screens: isCurrentShow is true while the screen is in the foreground;
 * onLeftClick is the title bar's back button.
 */
public class ImBaseActivity extends BellaLiaBaseActivity {
    public boolean isCurrentShow;

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentShow = true;
    }

    @Override
    protected void onPause() {
        isCurrentShow = false;
        super.onPause();
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }
}
