/*
 * Each public method only picks a drawable id and hands it to show. show inflates a custom layout,
 * hides or sets the icon, sets the text and shows a short toast centred on the screen. A null
 * context makes every call return without showing anything.
 */
package com.bellalia.mobileclouddisk.clouddisk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.mobileclouddisk.R;

/**
 * Centred toast with an icon telling success, failure or warning; showToast has no icon.
 */
public class IconToast {

    public static void showSuccess(Context context, String msg) {
        show(context, msg, R.drawable.cloud_toast_success);
    }

    public static void showFail(Context context, String msg) {
        show(context, msg, R.drawable.cloud_toast_fail);
    }

    public static void showWarn(Context context, String msg) {
        show(context, msg, R.drawable.cloud_toast_warn);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, 0);
    }

    private static void show(Context context, String msg, int icon) {
        if (context == null) {
            return;
        }
        // Prefers the application context so the toast does not hold on to an activity. A context
        // whose getApplicationContext returns null is used as it is.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        View layout = View.inflate(app, R.layout.cloud_icon_toast_layout, null);
        ImageView ivIcon = layout.findViewById(R.id.iv_icon);
        // 0 is showToast's no-icon marker, since Android never assigns 0 as a resource id. GONE
        // removes the icon from the layout instead of leaving a blank slot beside the text.
        if (icon == 0) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setImageResource(icon);
        }
        TextView tvMessage = layout.findViewById(R.id.tv_message_toast);
        tvMessage.setText(msg);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero offsets keep the toast at the exact centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
