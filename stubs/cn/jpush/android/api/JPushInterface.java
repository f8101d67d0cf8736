// Stand-in for the JPush SDK's JPushInterface (cn.jiguang.sdk:jpush, not on Maven Central).
// A push service is not rebuilt here: this device never registers, so it has no registration id,
// and the calls that would reach the push server do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setBadgeNumber(Context context, int num) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK, String data) {
    }
}
