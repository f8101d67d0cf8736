package com.bellalia.promotionsdk.utils;

import java.util.Collection;

public class ValidUtil {
	
	/**
	 * 字符串是否非空
	 * @param str
	 * @return true,不为null且去空格后不为空
	 */
	public static boolean isValid(String str) {
		// Whitespace-only counts as empty, e.g. "  " gives false.
		boolean isNull = false;
		if (str == null || ("").equals(str.trim())) {
			isNull = true;
		}
		return !isNull;
	}
	
	/**
	 * 集合中是否有元素
	 * @param c
	 * @return true,有 false没有
	 */
	public static boolean isValid(Collection<?> c) {
		boolean isNull = (c == null || c.isEmpty());
		return !isNull;
	}
	
	/**
	 * 数组中是否有元素
	 * @param array
	 * @return
	 */
	public static boolean isValid(Object[] array) {
		boolean isNull = (array == null || array.length == 0);
		return !isNull;
	}

	/**
	 * The overload is picked at compile time, so an Object-typed reference to an empty array or
	 * list is only checked for null.
	 */
	public static boolean isValid(Object object) {
        boolean isNull = (object == null);
        return !isNull;
    }
}
