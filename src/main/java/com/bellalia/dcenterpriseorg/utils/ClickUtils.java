/*
 * Two independent click throttles backed by separate static timestamps. isFastClick uses a fixed
 * 1000 ms gap and isFastClick2 uses a gap chosen by the caller; both return true when the time
 * since the previous call reaches that gap.
 */
package com.bellalia.dcenterpriseorg.utils;

public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;
    private static long lastClickTime2;

    public static boolean isFastClick() {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        // The time is recorded on every call, accepted or not. Taps 400 ms apart therefore keep
        // returning false after the first, because each tap restarts the window.
        lastClickTime = currentTime;
        return flag;
    }

    /**
     * 可以控制间隔时间的点击次数
     *
     * @param intervalTime 间隔时间
     */
    public static boolean isFastClick2(int intervalTime) {

        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime2 >= intervalTime) {
            flag = true;
        }
        // Prints both timestamps and the result to standard error on every call.
        System.err.println("===========lastClickTime2=======" +lastClickTime2);
        System.err.println("===========curClickTime========-=" + currentTime + "==" + flag);
        lastClickTime2 = currentTime;
        return flag;
    }

}
