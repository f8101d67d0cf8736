/*
 * Shows a message dialog on top of BaseDialog with an optional title and one or two buttons drawn
 * in blue. Each shorter constructor fills in defaults and passes on to the six-argument one, which
 * inflates the message layout that createContentView returns, hides the title and divider unless a
 * title is given, and hides the second button when its text is empty. When canNotCancel is set,
 * the back and search keys are swallowed so only a button closes the dialog.
 */
package com.bellalia.yiyaorencommon.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.widget.dialog.BaseDialog;
import com.bellalia.dccommon.R;

public class LoginDialog extends BaseDialog {

    public TextView tv_message;
    private View contentView;
    private boolean canNotCancel = false;

    public LoginDialog(Context context, String message) {
        // Message only: both buttons shown with the default confirm and cancel texts.
        this(context, null, context.getString(R.string.common__confirm), context.getString(R.string.common__cancel), message, false);
    }

    public LoginDialog(Context context, String title, String message) {
        // A null second button text leaves only the confirm button.
        this(context, title, context.getString(R.string.common__confirm), null, message, false);
    }

    public LoginDialog(Context context, String btn1, String btn2, String message) {
        this(context, null, btn1, btn2, message, false);
    }

    public LoginDialog(Context context, String title, String btn1, String btn2, String message) {
        this(context, title, btn1, btn2, message, false);
    }

    /**
     * @param canNotCancel canNotCancel返回键会失效，只能点击按钮让dismiss
     */
    public LoginDialog(Context context, String title, String btn1, String btn2, String message, boolean canNotCancel) {
        super(context);
        this.canNotCancel = canNotCancel;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_dialog_message, null);
        tv_message = (TextView) contentView.findViewById(R.id.tv_message);

        // Divider and title start hidden; the title is shown again only for a non-empty title,
        // while the divider stays hidden.
        view_line.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        // An empty btn1 keeps whatever text BaseDialog already gives that button.
        if (!TextUtils.isEmpty(btn1)) {
            setBtn1Text(btn1);
        }
        if (TextUtils.isEmpty(btn2)) {
            setBtn2Visible(false);
        } else {
            setBtn2Visible(true);
            setBtn2Text(btn2);
        }
        this.btn1.setTextColor(context.getResources().getColor(com.bellalia.yiyaoren.yiyaorencommonlibrary.R.color.login_dialog_blue));
        this.btn1.getPaint().setFakeBoldText(true);
        this.btn2.setTextColor(context.getResources().getColor(com.bellalia.yiyaoren.yiyaorencommonlibrary.R.color.login_dialog_blue));
    }

    @Override
    public View createContentView() {
        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_SEARCH) && canNotCancel) {

            // Returning true consumes the key so the dialog stays open.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setMessage(String message) {
        setMessage(message, false);
    }

    /**
     * The public setMessage always passes false, so messages are set as plain text.
     */
    private void setMessage(String message, boolean isHtml) {
        if (isHtml) {
            tv_message.setText(Html.fromHtml(message));
        } else {
            tv_message.setText(message);
        }
    }
}
