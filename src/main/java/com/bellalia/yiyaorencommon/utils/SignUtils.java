package com.bellalia.yiyaorencommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the parameters in key order as "k=v&k2=v2" (a key's several values joined by
 * ","), followed by the signing key; the sign is the MD5 of that text.
 */
public class SignUtils {

    public static String createLinkString(Map<String, String[]> params, String signKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            String[] values = e.getValue();
            if (values != null) {
                sb.append(String.join(",", values));
            }
        }
        return sb.append(signKey == null ? "" : signKey).toString();
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
