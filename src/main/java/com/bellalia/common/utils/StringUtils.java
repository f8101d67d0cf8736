package com.bellalia.common.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;
import java.util.regex.Pattern;

/** Input checks of the login and register screens, and small text helpers. */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Mainland mobile number: 11 digits starting with 1 (the screens check the same by hand). */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** The verification code of four digits (four input boxes on the reset screen). */
    private static final Pattern FOUR_CODE = Pattern.compile("^\\d{4}$");
    /** 6 to 18 characters, no white space (the register screen's rule). */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,18}$");
    /** Nickname: 2 to 16 of Chinese characters, letters, digits or underscores. */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isFourIdentifyingCode(String s) {
        return s != null && FOUR_CODE.matcher(s.trim()).matches();
    }

    public static boolean isPassWord(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    public static boolean isUserName(String s) {
        return s != null && USER_NAME.matcher(s).matches();
    }

    public static boolean strEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Turns the HTML entities of a chat text back into the characters. Null gives "". */
    public static String replaceSpecialChar(String s) {
        if (s == null) return "";
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** MIME type of a file suffix ("jpg" or ".JPG"), or null when unknown. */
    public static String getMimeType(String suffix) {
        if (TextUtils.isEmpty(suffix)) return null;
        String ext = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
    }
}
