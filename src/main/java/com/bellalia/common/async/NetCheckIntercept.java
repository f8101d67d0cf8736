/*
 * Codes given as text are trimmed and parsed, then handed to the int form. That form claims only
 * the four listed codes and runs handle on the main thread. handle first dismisses the current
 * screen's dialog, then either shows the alert, or, at most once per two seconds, clears the
 * session, closes every activity and opens login.
 */
package com.bellalia.common.async;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.Cts;
import com.bellalia.common.ui.DialogAlertActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.proxy.CommonPaths;

/**
 * Global handling of the server's special result codes: 1030101/1030102 (token invalid) and
 * 1030103 (logged in on another device) end the session and open the login screen; 101 shows the
 * alert dialog with the message. Returns true when the code was handled.
 */
public class NetCheckIntercept {
    public static final int TOKEN_INVALID = 1030101;
    public static final int TOKEN_EXPIRED = 1030102;
    public static final int LOGIN_ELSEWHERE = 1030103;
    public static final int ALERT = 101;

    private static final long LOGOUT_GAP_MS = 2000;
    /**
     * Starting at minus the gap lets the first logout pass the check at any clock value: at 500 ms
     * elapsed, 500 - (-2000) = 2500, which is not below 2000.
     */
    private static long lastLogout = -LOGOUT_GAP_MS;

    public static boolean onIntercept(String resultCode, String msg) {
        return onIntercept(resultCode, msg, null);
    }

    public static boolean onIntercept(String resultCode, String msg, Object data) {
        try {
            // A null code becomes "", which fails to parse, so it returns false, as any
            // non-numeric code does; trimming lets " 101 " match ALERT.
            return onIntercept(Integer.parseInt(resultCode == null ? "" : resultCode.trim()), msg);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean onIntercept(final int resultCode, final String msg) {
        if (resultCode != TOKEN_INVALID && resultCode != TOKEN_EXPIRED && resultCode != LOGIN_ELSEWHERE
                && resultCode != ALERT) {
            return false;
        }
        Runnable action = () -> handle(resultCode, msg);
        // On the main thread the handling has finished before true is returned; from other threads
        // it is only posted, and true comes back first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
        return true;
    }

    private static void handle(int resultCode, String msg) {
        Activity current = AppManager.getAppManager().currentActivity();
        if (current instanceof BellaLiaBaseActivity) {
            ((BellaLiaBaseActivity) current).dismissDialog();
        }
        if (resultCode == ALERT) {
            // The alert returns before the throttle, so alerts are never suppressed and never move
            // lastLogout.
            DialogAlertActivity.openDialog(msg, 3);
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: token errors at 10000 and 11500 ms give 1500 < 2000, so the second one does
        // nothing.
        if (now - lastLogout < LOGOUT_GAP_MS) {
            return;
        }
        lastLogout = now;
        Context context = Cts.getContext();
        DcUserDB.getUserHandle().edit(123456L).delete().commit();
        AppManager.getAppManager().finishAllActivity();
        // Without an application context the activities are still finished, but no toast or login
        // screen follows.
        if (context != null) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(context, msg);
            }
            CommonPaths.Activity_Login.create().start(context);
        }
    }
}
