/*
 * Null-safe isShowing and dismiss around a public popupWindow field that the user of this class
 * assigns.
 */
package com.bellalia.yiyaorencommon.view;

import android.widget.PopupWindow;

public class PopWindowBaseUtils {
    public PopupWindow popupWindow;
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void dismissPopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
