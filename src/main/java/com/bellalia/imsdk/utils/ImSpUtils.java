package com.bellalia.imsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.imsdk.ImSdk;

/** IM preferences: local paths of sent files (by client message id), the earpiece mode. */
public class ImSpUtils {
    private static SharedPreferences sp() {
        return ImSdk.getInstance().context.getSharedPreferences("im_sdk_" + ImUtils.getLoginUserId(), Context.MODE_PRIVATE);
    }

    public static void setMsgFilePath(String clientMsgId, String path) {
        if (path == null) {
            sp().edit().remove("file_" + clientMsgId).apply();
        } else {
            sp().edit().putString("file_" + clientMsgId, path).apply();
        }
    }

    public static String getMsgFilePath(String clientMsgId) {
        return sp().getString("file_" + clientMsgId, null);
    }

    public static boolean isHeadphoneMode() {
        return sp().getBoolean("headphone_mode", false);
    }

    public static void setHeadphoneMode(boolean on) {
        sp().edit().putBoolean("headphone_mode", on).apply();
    }

    /** The user the IM last ran for. */
    public static String getUserEnviroment() {
        return ImSdk.getInstance().userId;
    }
}
