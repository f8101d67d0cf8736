/*
 * Callback that shows a progress dialog for the life of a request: the dialog is created in the
 * constructor, shown in onStart and dismissed in onComplete.
 */
package com.bellalia.videolink.utils.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.bellalia.common.widget.dialog.BellaliaProgressDialog;

/**
 * 自带加载弹窗
 */
public abstract class LoadingCommonCallBack<T> extends CommonCallBack<T> {
    private ProgressDialog progressDialog;

    public LoadingCommonCallBack(Context context){
        progressDialog = getProgressDialog(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        progressDialog.show();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        progressDialog.dismiss();
    }

    // 获取进度框
    private ProgressDialog getProgressDialog(Context context) {
        // progressDialog is still null when the constructor calls this, so each instance builds
        // exactly one dialog.
        if (progressDialog == null) {
            progressDialog = new BellaliaProgressDialog(context);
        }
        return progressDialog;
    }
}
