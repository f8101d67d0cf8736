/*
 * Throttles clicks through static state shared by all callers. isFastClick returns true, and
 * records the time, only when at least 1000 ms have passed since the last accepted click.
 */
package com.bellalia.dcenterpriseorg.utils;

public class ButtonClick {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Rejected clicks leave the timestamp unchanged, so the window always counts from the
            // last accepted click.
            lastClickTime = currentTime;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

}
