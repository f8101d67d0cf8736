/*
 * Loads three lookup tables from asset files into fresh HashMaps, one map per call. Each call
 * opens and reads the whole file again, so callers that need a table often should keep the
 * returned map.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin tables (character=pinyin, word=pinyin, traditional=simplified) read from the app's
 * assets, one "key=value" a line; a table the app does not ship reads as empty.
 */
public class PinyinResource {

    public static Map<String, String> getPinyinResource(Context context) {
        return getResource(context, "pinyin.db");
    }

    public static Map<String, String> getMutilPinyinResource(Context context) {
        return getResource(context, "mutil_pinyin.db");
    }

    public static Map<String, String> getChineseResource(Context context) {
        return getResource(context, "chinese.db");
    }

    private static Map<String, String> getResource(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        // try-with-resources closes the reader and the asset stream even when reading fails.
        try (InputStream in = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int i = line.indexOf('=');
                // Needs i > 0, so a line without '=' or starting with '=' is skipped. "张 = zhang"
                // becomes key "张" with value "zhang", and a later line with the same key
                // overwrites the earlier one.
                if (i > 0) {
                    map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        } catch (Exception ignored) {
        }
        // On a missing asset the map is empty; on a failure partway through it keeps the lines
        // read so far.
        return map;
    }
}
