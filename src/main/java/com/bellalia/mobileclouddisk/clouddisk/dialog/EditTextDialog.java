/*
 * Wraps an Android Dialog around an inflated edit layout that has a title, a text field, a clear
 * icon, and cancel and OK buttons. The constructor builds the dialog, fixes its window at 270 by
 * 165 dp, and wires the buttons. Callers then set the title, text, filters or selection and call
 * show, which raises the keyboard 200 ms later. OK only passes the current text to the listener
 * and leaves the dialog open, so the caller must call dismiss. Every dismiss path hides the
 * keyboard through the dismiss listener.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class EditTextDialog {

    /**
     * Receives the text when OK is tapped; while it is null, OK does nothing.
     */
    private OnTextListener onTextListener;

    private Context context;
    private Dialog dialog;

    private View view;
    private TextView tvTitle;
    private EditText etContent;
    private ImageView ivClearText;
    private TextView tvCancel;
    private TextView tvOk;

    public OnTextListener getOnTextListener() {
        return onTextListener;
    }

    public void setOnTextListener(OnTextListener onTextListener) {
        this.onTextListener = onTextListener;
    }

    public EditTextDialog(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.dialog_edit, null);

        tvTitle = view.findViewById(R.id.tv_title);
        etContent = view.findViewById(R.id.et_content);
        ivClearText = view.findViewById(R.id.iv_clear_text);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk = view.findViewById(R.id.tv_ok);

        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Removes the window's own background and decor padding, so only the inflated layout's
            // appearance shows within the sized window.
            window.setBackgroundDrawable(null);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = Util.dipToPx(270);
            layoutParams.height = Util.dipToPx(165);
            window.setAttributes(layoutParams);
        }

        // Runs on every dismissal, including cancel and external dismiss calls, so the keyboard
        // never stays up after the dialog closes.
        dialog.setOnDismissListener(di -> {
            Util.hideKeyboard(etContent);
        });

        ivClearText.setOnClickListener(v -> { etContent.setText(""); });
        tvCancel.setOnClickListener(v -> dismiss());
        // OK does not dismiss; the listener decides whether to close, for example after validating
        // the text.
        tvOk.setOnClickListener(v -> {
            if (onTextListener != null)
                onTextListener.onText(etContent.getText().toString());
        });
    }

    /**
     * Replaces every filter on the field, including a length filter set by setMaxLength, and
     * setMaxLength likewise replaces these.
     */
    public void setFilters(InputFilter[] filter){
        etContent.setFilters(filter);
    }
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        etContent.setText(content);
    }

    /**
     * When selectAll is true, focuses the field and puts the cursor after the last character, e.g.
     * "abc" gives index 3; content must be non-null in that case.
     */
    public void setContent(String content, boolean selectAll) {
        etContent.setText(content);
        if (selectAll) {
            etContent.requestFocus();
            etContent.setSelection(content.length());
        }
    }

    public void setMaxLength(int maxLength) {
        if (etContent != null) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * start and stop must lie within the current text length, or EditText.setSelection throws
     * IndexOutOfBoundsException.
     */
    public void setSelection(int start, int stop) {
        etContent.requestFocus();
        etContent.setSelection(start, stop);
    }

    public void setSelection(int index) {
        etContent.setSelection(index);
    }

    /**
     * The delay gives the dialog window time to attach and gain focus, because a keyboard request
     * on a view that is not yet focused in a shown window is commonly ignored.
     */
    public void show() {
        dialog.show();
        Util.runUiThread(() -> Util.showKeyboard(etContent), 200);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnTextListener {
        void onText(String text);
    }

}
