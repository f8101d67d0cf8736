/*
 * Treats a null collection the same as an empty one.
 */
package com.bellalia.common.utils;

import java.util.Collection;

public class MiscUitl {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
