package com.bellalia.common.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * The app's loading dialog. With useNewDialog set (the app sets it at start) it shows a spinner
 * with an optional message in a small dark box; otherwise it is the platform ProgressDialog.
 */
public class BellaliaProgressDialog extends ProgressDialog {

    public static boolean useNewDialog = false;

    private final boolean mNewStyle;
    private TextView mMessageView;
    private CharSequence mMessage;

    public BellaliaProgressDialog(Context context) {
        super(context, useNewDialog ? R.style.Dialog : 0);
        mNewStyle = useNewDialog;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mNewStyle) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.common_progress_dialog, null);
            mMessageView = view.findViewById(R.id.tv_progress_message);
            setContentView(view);
            showMessage();
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mNewStyle) {
            showMessage();
        } else {
            super.setMessage(message);
        }
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
