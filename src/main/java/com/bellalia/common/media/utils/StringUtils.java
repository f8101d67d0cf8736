/*
 * Tests strings against precompiled patterns, and every test gives false for null.
 */
package com.bellalia.common.media.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Classifies search keys (digits, English, Chinese) and checks names. */
public class StringUtils {

    /**
     * Unanchored and used with find(), so one Chinese character anywhere is enough: "abc中" gives
     * true.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Used with matches(), so the whole string must be ASCII letters; an empty string fails
     * because + needs at least one.
     */
    private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    /** Chinese characters, letters, digits, underscores and dots. */
    private static final Pattern NORMAL = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_.]+$");

    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isEnglish(String s) {
        return s != null && ENGLISH.matcher(s).matches();
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    public static boolean isNoral(String s) {
        return s != null && NORMAL.matcher(s).matches();
    }

    /**
     * True when both are null or both have the same characters.
     */
    public static boolean strEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
