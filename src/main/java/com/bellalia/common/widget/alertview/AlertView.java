/*
 * Builds the sheet once, in the constructor, into a Dialog; show() displays it. Title and message
 * rows are added only when non-empty, followed by one button per entry of others carrying its
 * array index. A non-empty cancel string adds a separate group below, whose button reports -1.
 * Every button dismisses the dialog before the listener is called. Style picks the window:
 * ActionSheet sits at the bottom at full width, Alert in the centre at 80% of the screen width.
 */
package com.bellalia.common.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.common.R;

/**
 * Choice sheet: an optional title and message, one button per entry of "others" and a cancel
 * button. ActionSheet style sits at the bottom of the screen, Alert style in the centre. A tap
 * closes the sheet and reports the entry's index to the OnItemClickListener, -1 for cancel.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final Dialog mDialog;
    private final OnItemClickListener mItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] others, Context context,
                     Style style, OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
        mDialog = new Dialog(context, R.style.Dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8dp, used both as the outer padding and as the gap above the cancel group.
        int gap = dp(context, 8);
        root.setPadding(gap, gap, gap, gap);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundResource(R.drawable.common_alert_bg);
        if (!TextUtils.isEmpty(title)) {
            group.addView(makeText(context, title, 0xFF333333, 16));
        }
        if (!TextUtils.isEmpty(msg)) {
            group.addView(makeText(context, msg, 0xFF999999, 14));
        }
        // A null others array gives no choice buttons.
        if (others != null) {
            for (int i = 0; i < others.length; i++) {
                addButton(context, group, others[i], i);
            }
        }
        root.addView(group);
        // A null or empty cancel string adds no cancel group, so -1 is then never reported.
        if (!TextUtils.isEmpty(cancel)) {
            LinearLayout cancelGroup = new LinearLayout(context);
            cancelGroup.setBackgroundResource(R.drawable.common_alert_bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = gap;
            root.addView(cancelGroup, lp);
            addButton(context, cancelGroup, cancel, -1);
        }
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            // Alert width is 80% of the screen, e.g. 864 px on a 1080 px wide display.
            int width = style == Style.ActionSheet ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addButton(Context context, LinearLayout parent, String text, final int position) {
        TextView button = makeText(context, text, 0xFF1F6AFF, 17);
        // At least 50dp tall, even for short text.
        button.setMinHeight(dp(context, 50));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeText(Context context, String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns this for chaining; false stops the back key and outside touches from closing the
     * sheet.
     */
    public AlertView setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
