/*
 * The dialog builds its views in code in onCreate and keeps its values (title, title gravity, hint
 * and begin time) in fields. Setters may therefore be called before or after it is shown: each
 * stores its value and calls refresh, which copies the fields into the views only once they exist.
 * Picking a time is left to the listener, and a new time reaches the dialog only through
 * setBeginTime. Confirm dismisses the dialog and reports the time only when that time is positive.
 */
package com.bellalia.microschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalia.microschool.utils.StringFormatUtils;

/**
 * Asks for a course's (new) start time: a title, the time (tap to pick one), cancel and confirm.
 * Confirm hands the chosen time to the listener; without a time it does nothing.
 */
public class EditStartTimeDialog extends Dialog implements View.OnClickListener {
    private String title;
    private int titleGravity = Gravity.CENTER;
    private String timeHint = "请选择开课时间";
    /**
     * -1 marks that no time has been chosen; any value above 0 is shown and can be confirmed.
     */
    private long beginTime = -1;
    private OnBeginTimeChangeListener listener;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView btnCancel;
    private TextView btnConfirm;

    public EditStartTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // 16 dp converted to pixels, e.g. 32 px at density 2; it serves as the base padding
        // throughout.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(c);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(0xff333333);
        root.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvTime = new TextView(c);
        tvTime.setTextSize(15);
        tvTime.setPadding(0, pad, 0, pad);
        tvTime.setHintTextColor(0xff999999);
        tvTime.setTextColor(0xff333333);
        tvTime.setOnClickListener(this);
        root.addView(tvTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        btnCancel = new TextView(c);
        btnCancel.setText("取消");
        btnCancel.setPadding(pad, pad / 2, pad, pad / 2);
        btnCancel.setOnClickListener(this);
        btnConfirm = new TextView(c);
        btnConfirm.setText("确定");
        btnConfirm.setTextColor(0xff4ba6f7);
        btnConfirm.setPadding(pad, pad / 2, pad, pad / 2);
        btnConfirm.setOnClickListener(this);
        buttons.addView(btnCancel);
        buttons.addView(btnConfirm);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Fills the new views with any values set before the dialog was created.
        refresh();
    }

    /**
     * This two-argument form is the one that fills the dialog's own title view; it is a separate
     * overload from Dialog.setTitle(CharSequence) and also takes a gravity such as Gravity.START.
     */
    public void setTitle(String title, int gravity) {
        this.title = title;
        this.titleGravity = gravity;
        refresh();
    }

    public void setTimeTextHint(String hint) {
        this.timeHint = hint;
        refresh();
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        refresh();
    }

    public void setOnBeginTimeChangeListener(OnBeginTimeChangeListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        // Before onCreate no views exist, so values are only stored; onCreate shows them later.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        tvTitle.setGravity(titleGravity);
        tvTime.setHint(timeHint);
        // A begin time of 0 or less clears the text, so the hint shows instead.
        tvTime.setText(beginTime > 0 ? StringFormatUtils.formatCourseStartTime(beginTime) : null);
    }

    @Override
    public void onClick(View v) {
        if (v == tvTime) {
            if (listener != null) {
                // The dialog stays open; a picked time has to come back through setBeginTime
                // before confirm will accept it.
                listener.onStartTimeClick();
            }
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == btnConfirm) {
            // Confirm with no positive time is ignored and the dialog stays open.
            if (beginTime <= 0) {
                return;
            }
            // Dismisses before notifying, so the dialog is already closing when the listener
            // receives the time.
            dismiss();
            if (listener != null) {
                listener.onBeginTimeChange(beginTime);
            }
        }
    }

    /**
     * onStartTimeClick asks for a time to be picked; onBeginTimeChange receives the confirmed
     * time.
     */
    public interface OnBeginTimeChangeListener {
        void onBeginTimeChange(long beginTime);

        void onStartTimeClick();
    }
}
