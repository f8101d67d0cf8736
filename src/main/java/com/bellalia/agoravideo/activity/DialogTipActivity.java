/*
 * Shows a message in a dialog-style activity with one confirm button that closes it. The message
 * travels under the "classId" extra and an optional button label under INTENT_CONFIRM_TEXT. The
 * one-argument openUi passes a null label, which keeps the layout's default text.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellalia.agoravideo.R;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.videolink.activity.BaseActivity;

public class DialogTipActivity extends BaseActivity {

    public static void openUi(Context ctx, String msg) {
       openUi(ctx, msg, null);
    }

    public static final String INTENT_CONFIRM_TEXT = "confirmText";

    public static void openUi(Context ctx, String msg, String confirmText) {
        Intent i = new Intent(ctx, DialogTipActivity.class);
        i.putExtra("classId", msg);
        i.putExtra(INTENT_CONFIRM_TEXT, confirmText);
        // Only a non-Activity context needs the new-task flag to start this screen.
        if (!(ctx instanceof Activity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class sees false while it sets up.
        isPortrait = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_tip);
        ViewUtils.throttleFirst(findViewById(R.id.tv_confirm), v -> {
            finish();
        });
        mHolder.setText(R.id.tv_msg, getIntent().getStringExtra("classId"));
        String confirm = getIntent().getStringExtra(INTENT_CONFIRM_TEXT);
        // A null or empty label leaves the layout's default confirm text in place.
        if (!TextUtils.isEmpty(confirm)){
            mHolder.setText(R.id.tv_confirm, confirm);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
