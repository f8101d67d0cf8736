/*
 * Formats an epoch-millisecond timestamp as month.day hour:minute text, using the device's default
 * time zone and locale.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Returns an empty string if formatting throws.
     */
    public static String getSimpleDate(long timestamp){
        String pattern = "MM.dd HH:mm";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(new Date(timestamp));
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
