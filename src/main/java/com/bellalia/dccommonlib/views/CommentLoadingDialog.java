/*
 * ProgressDialog subclass adding no behaviour; both constructors pass the context, and the theme
 * when given, straight to the platform dialog.
 */
package com.bellalia.dccommonlib.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CommentLoadingDialog extends ProgressDialog {

    public CommentLoadingDialog(Context context) {
        super(context);
    }

    public CommentLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
