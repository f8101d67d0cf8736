/*
 * Builds and shows long-duration custom toasts from inflated layouts: each method inflates a
 * layout, writes the message into its tv_message_toast text view, and sets full-width gravity
 * before showing it. The top variants sit 100 pixels below the top edge and differ only in layout,
 * one normal and one for failure. The bottom variant reuses the normal layout 80 pixels above the
 * bottom edge.
 */
package com.bellalia.mobileclouddisk.clouddisk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalia.mobileclouddisk.R;

public class CustomToastUtil {

    /**
     * 显示顶部气泡
     */
    public static void showToast(Context mContext, String msg){
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container; the toast window hosts the view instead.
        View layout = View.inflate(mContext, R.layout.cloud_toast_layout, null);
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        TextView textView = layout.findViewById(R.id.tv_message_toast);
        textView.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        // FILL_HORIZONTAL stretches the toast across the screen width; the y offset of 100 is in
        // pixels, counted down from the top because of Gravity.TOP.
        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP,0,100);
        toast.show();
    }

    /**
     * 显示顶部失败气泡
     */
    public static void showFailToast(Context mContext, String msg){
        View layout = View.inflate(mContext, R.layout.cloud_toast_fail_layout, null);
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        TextView textView = layout.findViewById(R.id.tv_message_toast);
        textView.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP,0,100);
        toast.show();
    }

    /**
     * 显示底部气泡
     */
    public static void showBottomToast(Context mContext, String msg){
        View layout = View.inflate(mContext, R.layout.cloud_toast_layout, null);
        Toast toast = new Toast(mContext);
        toast.setView(layout);
        TextView textView = layout.findViewById(R.id.tv_message_toast);
        textView.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        // With Gravity.BOTTOM the y offset of 80 pixels is counted up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL,0,80);
        toast.show();
    }

}
