/*
 * Wraps one progress dialog, created in the constructor, that taps outside cannot cancel. Show and
 * dismiss check isShowing first, so repeated calls neither show it twice nor dismiss a hidden
 * dialog.
 */
package com.bellalia.videolink.dialog;

import android.content.Context;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

/**
 * 加载费时间的 我在 做出一个 弹出下
 */
public class LoadingDialog {

    private BellaliaProgressDialog mDialog;
    protected Context context;

    public LoadingDialog(Context context) {
        this.context = context;
        initProgressDialog();
    }

    private void initProgressDialog() {
        mDialog = new BellaliaProgressDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDilog() {
        if(mDialog!= null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
