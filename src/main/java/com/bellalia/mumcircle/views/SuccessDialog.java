/*
 * Builds a dialog from dialog_mc_success using the dialog style, with msg shown in tv_msg. A touch
 * outside does not close it. The window background is cleared so only the layout's own shape
 * shows.
 */
package com.bellalia.mumcircle.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.bellalia.yiyaorenim.R;

/**
 * Centred dialog with a success mark and a message; the caller dismisses it.
 */
public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context, String msg) {
        super(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_mc_success, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
