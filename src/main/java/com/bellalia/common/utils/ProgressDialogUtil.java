/*
 * Creates the loading dialog and shows or dismisses it only when that can succeed, walking context
 * wrappers to find the owning activity.
 */
package com.bellalia.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** Null-safe helpers for the loading dialog of the screens. */
public class ProgressDialogUtil {

    public static ProgressDialog init(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Outside taps do not close it, but the back key still can, since cancelable stays at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void show(ProgressDialog dialog) {
        // A finishing activity cannot attach the dialog's window, so showing is skipped then.
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) return;
        dialog.show();
    }

    public static void show(ProgressDialog dialog, String message) {
        if (dialog == null) return;
        dialog.setMessage(message);
        // The message is set even when the dialog is already showing, which updates the visible
        // text.
        show(dialog);
    }

    public static void dismiss(ProgressDialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window is already gone with its activity
        }
    }

    private static boolean isFinishing(Context context) {
        // Unwraps wrappers such as a themed context until an Activity or a plain context remains;
        // a non-activity context counts as not finishing.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
