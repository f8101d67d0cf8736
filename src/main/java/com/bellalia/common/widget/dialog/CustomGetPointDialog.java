/*
 * Shows a reward notice whose whole content view is built in the constructor, so it is ready
 * before show; onCreate only sizes the window. The confirm button hands control to the listener
 * when one is set, and the listener then decides when to close; without a listener the button just
 * dismisses.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Reward notice: "+amount 学币" with an explanation and a confirm button that reports to the
 * listener (the listener dismisses the dialog).
 */
public class CustomGetPointDialog extends Dialog {

    private OnDialogClickListener mListener;

    /**
     * amount is inserted into the common_point_amount string resource; a null or empty text hides
     * the explanation line.
     */
    public CustomGetPointDialog(Context context, String amount, String text) {
        super(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_get_point, null);
        ((TextView) view.findViewById(R.id.tv_point_amount)).setText(context.getString(R.string.common_point_amount, amount));
        TextView tvText = view.findViewById(R.id.tv_point_text);
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_point_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open until the listener dismisses it.
                if (mListener != null) {
                    mListener.onDialogResult();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // The window is 80% of the screen width, so a 1080 px screen gives 864 px; the height
            // follows the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnDialogClickListener {
        void onDialogResult();
    }
}
