package com.bellalia.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Centred message dialog built through Builder, with an optional title and up to two buttons.
 * A button is shown only when its text is set. With a CustomClickEvent, the positive button
 * calls onClick and the negative one onDismiss, and the event decides about dismissing; without
 * one, either button dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public static class Builder implements View.OnClickListener {
        private final Context context;
        private final CustomClickEvent clickEvent;
        private String title;
        private String message;
        private String positive;
        private String negative;
        /** The dialog of the latest create(), which the buttons act on. */
        private CustomDialog dialog;

        public Builder(Context context, CustomClickEvent clickEvent) {
            this.context = context;
            this.clickEvent = clickEvent;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        public CustomDialog create() {
            dialog = new CustomDialog(context);
            dialog.setCanceledOnTouchOutside(true);
            View layout = LayoutInflater.from(context).inflate(R.layout.comm_dialog, null);
            ((TextView) layout.findViewById(R.id.content)).setText(message);
            showButton((TextView) layout.findViewById(R.id.sure), positive);
            showButton((TextView) layout.findViewById(R.id.cancel), negative);
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = layout.findViewById(R.id.title);
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            layout.findViewById(R.id.line_buttons).setVisibility(
                    !TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative) ? View.VISIBLE : View.GONE);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private void showButton(TextView button, String text) {
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sure) {
                if (clickEvent != null) {
                    clickEvent.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            } else if (id == R.id.cancel) {
                if (clickEvent != null) {
                    clickEvent.onDismiss(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * onClick is for the positive button and onDismiss for the negative one; by default the
     * negative button just dismisses the dialog.
     */
    public interface CustomClickEvent {
        void onClick(CustomDialog dialog);

        default void onDismiss(CustomDialog dialog) {
            dialog.dismiss();
        }
    }
}
