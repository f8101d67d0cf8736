/*
 * Formats a number as text with exactly two decimal places, e.g. 3.5 becomes "3.50".
 */
package com.bellalia.yiyaorencommon.utils;

import java.text.DecimalFormat;

public class DecimalUtils {
    private static DecimalFormat myformat = new DecimalFormat("0.00");

    /**
     * 保留两位小数；未满两位以0补齐
     */
    public static String decimalPrice(double num) {
        return myformat.format(num);
    }
}
