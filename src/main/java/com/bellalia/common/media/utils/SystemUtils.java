package com.bellalia.common.media.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class SystemUtils {

    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The id of this device sent as "serial"/"deviceId": ANDROID_ID, else a random id made once and
     * kept in the preferences, so it stays the same between runs.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) return "";
        String id = SharedPreferenceUtil.getString(context, KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(id)) return id;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferenceUtil.putString(context, KEY_DEVICE_ID, id);
        return id;
    }
}
