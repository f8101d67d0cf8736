/*
 * Holds one progress dialog that is made at construction and does not close on an outside touch;
 * the show and dismiss calls check isShowing, so repeated calls neither show it twice nor dismiss
 * it twice.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.content.Context;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

/**
 * 加载中弹窗
 *
 */
public class LoadingDialog {

    protected Context context;
    private BellaliaProgressDialog mDialog;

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
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
