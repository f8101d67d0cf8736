/*
 * Lazy singleton using the holder idiom. INSTANCE is created when the nested class first loads, on
 * the first getInstance call, and class initialization makes that thread-safe.
 */
package com.bellalia.microschool.utils;

public class DataCacheUtils {

    private DataCacheUtils() {
    }

    public static DataCacheUtils getInstance() {
        return DataCacheInner.INSTANCE;
    }

    private static class DataCacheInner {
        private static final DataCacheUtils INSTANCE = new DataCacheUtils();
    }
}
