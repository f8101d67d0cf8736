/*
 * Produces random identifiers by taking a random UUID string and stripping its dashes, leaving 32
 * hex characters.
 */
package com.bellalia.microschool.utils;

import java.util.UUID;

public class DBUtils {
    /**
     * 生成唯一不重复的ID
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
