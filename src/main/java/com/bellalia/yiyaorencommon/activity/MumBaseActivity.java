/*
 * Base activity for this module that adds click handling on top of BaseActivity.
 */
package com.bellalia.yiyaorencommon.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bellalia.dccommonlib.app.BaseActivity;

public class MumBaseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API level 26 is the inherited isPortrait flag cleared, after the parent onCreate
        // has run.
        if (Build.VERSION.SDK_INT == 26) {
            isPortrait = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only delegates, so subclasses can override it and still reach the parent's handling.
        super.onClick(v);
    }
}
