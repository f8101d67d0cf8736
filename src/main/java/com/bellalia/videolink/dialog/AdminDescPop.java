/*
 * Shows the pop_setting_admin layout in a focusable popup window 230dp wide and as tall as its
 * content. The window is built once in the constructor and reused by both show methods, so it can
 * be shown again after being dismissed.
 */
package com.bellalia.videolink.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.Utils;

public class AdminDescPop {

    private Context mContext;
    private PopupWindow mPopupWindow;
    public AdminDescPop(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        View popView = View.inflate(mContext, R.layout.pop_setting_admin, null);
        mPopupWindow = new PopupWindow(popView, Utils.dipToPx(230), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so touches outside the window can dismiss it, and a
        // transparent one keeps only the layout's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.TOP, 0, Utils.dipToPx(60));
        mPopupWindow.showAsDropDown(anchor);
    }
    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }
}
