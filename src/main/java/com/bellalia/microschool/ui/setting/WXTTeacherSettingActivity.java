/*
 * Settings screen that shows the teacher record-length value and lets the user change it from a
 * bottom-sheet wheel picker. onCreate shows the stored value, and tapping the config row opens the
 * dialog. Its confirm button writes the chosen length through SPUtils and refreshes the label,
 * while cancel leaves both unchanged. RecordLengthTextAdapter renders the wheel rows. The wheel's
 * change listener tells it which index is highlighted, so the chosen row is drawn larger and
 * darker.
 */
package com.bellalia.microschool.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.AbstractWheelTextAdapter;
import com.bellalia.microschool.R;
import com.bellalia.microschool.ui.BaseActivity;
import com.bellalia.microschool.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class WXTTeacherSettingActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WXTTeacherSettingActivity.class));
    }

    private TextView tvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxt_activity_teacher_setting);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.config_container).setOnClickListener(this);
        tvLength = findViewById(R.id.tv_current_config_length);
        // The stored value comes back as an int count of seconds and is shown with a seconds
        // suffix.
        tvLength.setText(String.format(Locale.getDefault(), "%d秒", SPUtils.getTeacherLengthConfig(this)));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the config row register this listener.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            onBackPressed();
        } else if (viewId == R.id.config_container) {
            showConfigDialog();
        }

    }

    /**
     * A new dialog and a new adapter are built on each tap, so nothing is kept between openings.
     */
    private void showConfigDialog() {
        final Dialog dialog = new Dialog(this, R.style.bottom_dialog_DimBackground);
        View rootView = LayoutInflater.from(this).inflate(R.layout.wxt_dialog_config_record_length, null);
        final WheelView settings = (WheelView) rootView.findViewById(R.id.wheel_length);
        // There are only three choices, and the wheel index maps straight into this array.
        final int[] lengths = new int[]{
                60, 120, 180
        };
        final RecordLengthTextAdapter viewAdapter = new RecordLengthTextAdapter(this, lengths, settings);

        settings.setViewAdapter(viewAdapter);
        settings.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the adapter's highlight index in step with the wheel.
                // invalidateWheel(false) forces the rows to be rebuilt through getItem, so the new
                // styling shows.
                viewAdapter.currentItem = newValue;
                wheel.invalidateWheel(false);
            }
        });
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a wheel resting on its second row gives 1, so 120 is saved and the
                // label becomes 120 with the seconds suffix.
                int selected = settings.getCurrentItem();
                SPUtils.saveTeacherLengthConfig(getApplicationContext(), lengths[selected]);
                tvLength.setText(String.format(Locale.getDefault(), "%d秒", lengths[selected]));
                dialog.dismiss();
            }
        });
        settings.setDrawShadows(true);
        settings.setWheelForeground(R.drawable.wxt_wheel_bg_select);
        dialog.setContentView(rootView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        }
        // Back presses and taps outside do not close the dialog; only the cancel and confirm
        // buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Static, so it holds no implicit reference to the activity.
     */
    private static class RecordLengthTextAdapter extends AbstractWheelTextAdapter {

        /**
         * Starts at 0, so the first row stays highlighted until the wheel reports a change.
         */
        private int currentItem = 0;
        private int[] lengths;
        /**
         * Held weakly, so the adapter does not keep the wheel view alive; getTextColor falls back
         * to the base color once the reference is cleared.
         */
        private WeakReference<WheelView> wheelViewRef;

        RecordLengthTextAdapter(Context context, int[] lengths, WheelView wheelView) {
            super(context);
            this.lengths = lengths;
            this.wheelViewRef = new WeakReference<>(wheelView);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.format(Locale.getDefault(), "%d秒", lengths[index]);
        }

        @Override
        public int getItemsCount() {
            return lengths.length;
        }

        @Override
        public int getTextColor() {
            if (wheelViewRef != null && wheelViewRef.get() != null) {
                return wheelViewRef.get().getContext().getResources().getColor(R.color.wxt_text_weak);
            }
            return super.getTextColor();
        }

        @Override
        public int getTextSize() {
            return 18;
        }

        @Override
        public int getItemResource() {
            return super.getItemResource();
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView;
            // A reused view already carries its layout, background and gravity, so only the text
            // and the per-index styling below are reapplied.
            if (cachedView == null) {
                textView = new TextView(context);
                // Each row is 60 dp tall, converted to pixels.
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 60)));
                textView.setBackgroundResource(R.drawable.wxt_wheel_bg_normal);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) cachedView;
            }
            textView.setTag(index);
            textView.setText(String.format(Locale.getDefault(), "%d秒", lengths[index]));
            // Example: with currentItem 2, the 180 row is black at 16 dip with elevation 4, and
            // the other rows are gray at 14 dip with elevation 2.
            textView.setTextColor(context.getResources().getColor(index == currentItem ? R.color.text_black : R.color.gray_666666));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (index == currentItem ? 16 : 14));
            // Elevation exists only from Lollipop on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textView.setElevation(index == currentItem ? 4 : 2);
            }
            return textView;
        }
    }
}
