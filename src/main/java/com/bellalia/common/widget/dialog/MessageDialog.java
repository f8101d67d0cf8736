package com.bellalia.common.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Confirm dialog with a message, an optional title, a confirm button (btn1) and a cancel button
 * (btn2). A null or empty btn2 text hides the cancel button; a null btn1 text keeps "确定".
 */
public class MessageDialog extends BaseDialog {

    private final View mContentView;
    public TextView tv_message;

    public MessageDialog(Context context, String content) {
        this(context, null, null, context.getString(R.string.common_dialog_cancel), content, false);
    }

    public MessageDialog(Context context, String btn1, String btn2, String content) {
        this(context, null, btn1, btn2, content, false);
    }

    public MessageDialog(Context context, String title, String btn1, String btn2, String content) {
        this(context, title, btn1, btn2, content, false);
    }

    /**
     * @param canNotCancel when true, back and touches outside do not close the dialog: only a
     *                     button does
     */
    public MessageDialog(Context context, String title, String btn1, String btn2, String content, boolean canNotCancel) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_message, null);
        tv_message = mContentView.findViewById(R.id.tv_dialog_message);
        tv_message.setText(content);
        setTitle(title);
        setBtn1Text(TextUtils.isEmpty(btn1) ? context.getString(R.string.common_dialog_confirm) : btn1);
        if (TextUtils.isEmpty(btn2)) {
            setBtn2Visible(false);
        } else {
            setBtn2Text(btn2);
        }
        if (canNotCancel) {
            setCancelable(false);
        }
    }

    @Override
    public View createContentView() {
        return mContentView;
    }

    public void setContent(CharSequence content) {
        tv_message.setText(content);
    }
}
