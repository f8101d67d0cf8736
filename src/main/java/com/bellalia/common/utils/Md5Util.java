/*
 * Gives the lower-case hex form of a text's MD5 digest, two digits per digest byte.
 */
package com.bellalia.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a UTF-8 string as 32 lower-case hex digits (login and SMS "sign"). */
public class Md5Util {

    public static String toMD5(String text) {
        // Null text hashes the same as the empty string.
        if (text == null) text = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift drops sign bits: byte 0xA5 (-91) gives 0xA then 5, so
                // "a5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
