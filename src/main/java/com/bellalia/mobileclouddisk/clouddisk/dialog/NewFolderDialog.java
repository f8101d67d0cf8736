/*
 * Asks the user for a folder name. init inflates the layout, wires cancel and confirm, and sets
 * the content view. Confirm trims the input, rejects empty text with a toast, and otherwise passes
 * the name and the edit field to a Kotlin Function2 listener. When the listener returns true, both
 * buttons are disabled and dimmed while the dialog stays open, so the caller must close it. show
 * sets the width to 348 dp and raises the keyboard at once and again after 100 ms, and dismiss
 * hides the keyboard first.
 */
package com.bellalia.mobileclouddisk.clouddisk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

import kotlin.jvm.functions.Function2;

public class NewFolderDialog extends Dialog {

    private EditText alertDialogContentText;

    /**
     * The listener gets the trimmed name and the EditText. A true result locks the buttons, while
     * false or null leaves them active so the user can edit and retry.
     */
    public void setOnNewFolderListener(Function2<String, EditText, Boolean> listener) {
        this.listener = listener;
    }

    Function2<String, EditText, Boolean> listener;

    public NewFolderDialog(Context context) {
        super(context);
        init();
    }

    public NewFolderDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public NewFolderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_folder, null);

        alertDialogContentText = inflate.findViewById(R.id.colum_name_edit);
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(alertDialogContentText);
                dismiss();
            }
        });

        alertDialogContentText.setFocusable(true);
        alertDialogContentText.setFocusableInTouchMode(true);
        alertDialogContentText.requestFocus();
        inflate.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The trimmed text is written back with the cursor at its end, e.g. "  Docs "
                // becomes "Docs" with the cursor at index 4.
                String folderName = alertDialogContentText.getText().toString().trim();
                alertDialogContentText.setText(folderName);
                alertDialogContentText.setSelection(folderName.length());
                // Whitespace-only input trims to empty and is rejected here, so the listener never
                // receives an empty name.
                if (TextUtils.isEmpty(folderName)) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.no_input_text));
                } else if (null != listener) {
                    Boolean aBoolean = listener.invoke(alertDialogContentText.getText().toString(), alertDialogContentText);
                    // A Kotlin lambda may return null, and null counts as false.
                    if (aBoolean != null && aBoolean) {
                        // Nothing in this class enables these buttons again, so they stay locked
                        // for the rest of this dialog instance's life.
                        inflate.findViewById(R.id.sure).setEnabled(false);
                        inflate.findViewById(R.id.sure).setAlpha(0.6f);
                        inflate.findViewById(R.id.cancel).setEnabled(false);
                        inflate.findViewById(R.id.cancel).setAlpha(0.6f);
                    }

                }

            }
        });
        setContentView(inflate);

    }

    /**
     * Window attributes are set after super.show, so the 348 dp width and wrap-content height
     * apply to the window now on screen.
     */
    @Override
    public void show() {
        super.show();
        Util.showKeyboard(alertDialogContentText);
        Window dialogWindow = getWindow();
        //设置Dialog的宽高
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = Util.dipToPx(348);// 宽度

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);

        }
        // Asks for focus and the keyboard again 100 ms later, once the window has been laid out,
        // because the immediate request right after show can be ignored.
        Util.runUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialogContentText.setFocusable(true);
                alertDialogContentText.setFocusableInTouchMode(true);
                alertDialogContentText.requestFocus();
                Util.showKeyboard(alertDialogContentText);
            }
        }, 100);

    }

    /**
     * Hides the keyboard before super.dismiss, while the field is still attached to the window.
     */
    @Override
    public void dismiss() {
        Util.hideKeyboard(alertDialogContentText);
        super.dismiss();
    }
}
