/*
 * Hosts VMeetingMainFragment in the layout's fragment container. Each time the window gains focus,
 * such as on return from another app, it asks VideoLinkUtils to check the clipboard.
 */
package com.bellalia.agoravideo.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.fragment.VMeetingMainFragment;
import com.bellalia.imsdk.activities.ImBaseActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

public class VMeetingMainActivity extends ImBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vmeeting_main);

        setTheme(R.style.ActionSheetStyleiOS7);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, new VMeetingMainFragment())
                .commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, not only on first start.
            VideoLinkUtils.checkClipboard(this);
        }
    }
}
