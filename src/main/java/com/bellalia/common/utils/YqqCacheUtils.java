package com.bellalia.common.utils;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the modules' cache cleaners: each module names its class and its static clear and
 * size methods, kept per module name.
 */
public class YqqCacheUtils {

    private static final Map<String, String[]> CLEANERS = new LinkedHashMap<>();

    public static void registerCacheFun(Context context, String module, String packageName, String className,
                                        String clearMethod, String sizeMethod) {
        synchronized (CLEANERS) {
            CLEANERS.put(module, new String[]{packageName + "." + className, clearMethod, sizeMethod});
        }
    }
}
