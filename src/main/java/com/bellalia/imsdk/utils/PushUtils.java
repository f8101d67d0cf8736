package com.bellalia.imsdk.utils;

import com.bellalia.imsdk.net.ImHttp;
import com.bellalia.imsdk.net.PollingURLs;

import java.util.HashMap;
import java.util.Map;

/** Registers the device's push id with the IM server (so offline messages come as pushes), or removes it. */
public class PushUtils {
    public static void registerDevice(int appType, String deviceId, String deviceToken, String client, String registrationId) {
        Map<String, Object> body = new HashMap<>();
        body.put("appType", appType);
        body.put("deviceId", deviceId);
        body.put("deviceToken", deviceToken);
        body.put("client", client);
        body.put("registrationId", registrationId);
        ImHttp.post(PollingURLs.IM_BASE_URL + "im/push/registerDevice", body, null);
    }

    public static void removeDevice(String deviceId) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceId", deviceId);
        ImHttp.post(PollingURLs.IM_BASE_URL + "im/push/removeDevice", body, null);
    }
}
