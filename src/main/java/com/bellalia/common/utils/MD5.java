/*
 * Delegates to Md5Util.toMD5, so both give identical hex strings.
 */
package com.bellalia.common.utils;

public class MD5 {

    public static String stringToMD5(String text) {
        return Md5Util.toMD5(text);
    }
}
