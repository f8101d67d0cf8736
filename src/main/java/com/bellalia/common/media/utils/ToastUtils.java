/*
 * Forwards text and string-resource toasts, unchanged, to the shared common.utils ToastUtil.
 */
package com.bellalia.common.media.utils;

import android.content.Context;

import com.bellalia.common.utils.ToastUtil;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        ToastUtil.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtil.showToast(context, resId);
    }
}
