/*
 * Reads and writes string, int, long and boolean values in one private SharedPreferences file,
 * which sp() opens by name on every call. Writes use apply(), so they are saved in the background
 * while a read right after still sees the new value in memory.
 */
package com.bellalia.common.media.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one shared preferences file. */
public class SharedPreferenceUtil {

    /**
     * Changing this name points every caller at a new, empty file; the values saved before stay in
     * the old one.
     */
    public static final String FILE_NAME = "bellalia_share_data";

    private static SharedPreferences sp(Context context) {
        // A null context throws here, so every getter and setter needs a context.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
