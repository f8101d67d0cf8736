package com.bellalia.push;

import android.app.NotificationManager;
import android.content.Context;

import com.bellalia.common.utils.DeviceInfoUtil;
import com.bellalia.push.inter.IPushReceiver;
import com.bellalia.push.jpush.DcPushMessageImpl;

/**
 * The push module: the app's receiver of push messages (DcPushMessageImpl) and the rule for which
 * notifications are dropped.
 */
public class PushAppLike {
    private static IPushReceiver receiverListener = new DcPushMessageImpl();

    public static IPushReceiver getReceiverListener() {
        return receiverListener;
    }

    /**
     * While the app is in front the user gets the same news inside the app, so the notification
     * is removed and true is returned; otherwise it stays and false is returned.
     */
    public static boolean cancelNotify(Context context, int notificationId) {
        if (!DeviceInfoUtil.isRunningForeground(context)) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        return true;
    }
}
