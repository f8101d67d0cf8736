/*
 * Null-safe emptiness checks: null counts as empty for strings, collections, maps and arrays
 * alike.
 */
package com.bellalia.common.utils;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks. */
public class CheckUtils {

    public static boolean isEmpty(CharSequence s) {
        // A string of only spaces is not empty here.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
