package com.bellalia.videolink.utils;

import android.content.Context;

import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.SignUtil;

/**
 * The login request's encryptedData: it binds the sent code (smsId) to this device, so the server
 * can check that the code is used from the device that asked for it.
 */
public class JniUtils {
    private static final JniUtils instance = new JniUtils();

    private JniUtils() {
    }

    public static JniUtils getInstance() {
        return instance;
    }

    /**
     * MD5 of the sign key, the device id (the request's serial) and the smsId ("" when no code was
     * sent).
     */
    public String getLoginKey(Context context, String smsId) {
        return Md5Util.toMD5(SignUtil.getSignKey() + SystemUtils.getDeviceId(context) + smsId);
    }
}
