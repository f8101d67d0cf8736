package com.bellalia.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting of the app, by coded names: the prefix names the pattern, "long_N_str" turns epoch
 * millis into text, "str_2_long" parses text back (0 when it does not parse).
 * SimpleDateFormat is not thread-safe, so every call formats under the lock of its format.
 */
public class TimeUtils {

    /** 2024-03-05 09:30 */
    public static final SimpleDateFormat a_format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** 03月05日 09:30 */
    public static final SimpleDateFormat gg_format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    private static final String F = "yyyy-MM-dd HH:mm";
    private static final String C = "yyyy-MM-dd HH:mm";
    private static final String S = "yyyy-MM-dd HH:mm";
    private static final String Y_M_D_H_M = "yyyy-MM-dd HH:mm";
    private static final String CHINA = "yyyy年MM月dd日";
    private static final String MD = "MM月dd日 HH:mm";
    private static final String OMD = "HH:mm";
    private static final String D = "yyyy-MM-dd";
    private static final String Y = "yyyy";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String format(SimpleDateFormat f, long time) {
        synchronized (f) {
            return f.format(new Date(time));
        }
    }

    public static String a_long_3_str(long time) {
        return format(a_format, time);
    }

    public static String gg_long_3_str(long time) {
        return format(gg_format, time);
    }

    public static String f_long_3_str(long time) {
        return format(F, time);
    }

    public static String c_long_2_str(long time) {
        return format(C, time);
    }

    public static String s_long_2_str(long time) {
        return format(S, time);
    }

    public static String long_to_yMdHm_str(long time) {
        return format(Y_M_D_H_M, time);
    }

    public static String china_long_2_str(long time) {
        return format(CHINA, time);
    }

    public static String md_long_2_str(long time) {
        return format(MD, time);
    }

    /** Only the clock time; the callers put "今天" in front. */
    public static String omd_long_2_str(long time) {
        return format(OMD, time);
    }

    public static String d_long_2_str_d(long time) {
        return format(D, time);
    }

    /** 03月05日 周二 09:30 */
    public static String week_long_2_str_d(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return format("MM月dd日", time) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + format(OMD, time);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; 0 when none fits. */
    public static long f_str_2_long(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", F, D}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(text.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next, shorter pattern
            }
        }
        return 0;
    }

    /** The first instant of the year "1990"; 0 when it does not parse. */
    public static long y_str_2_long(String year) {
        if (TextUtils.isEmpty(year)) return 0;
        try {
            return new SimpleDateFormat(Y, Locale.CHINA).parse(year.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Chat time: "09:30" today, "昨天 09:30", "03-05 09:30" this year, else "2023-03-05 09:30". */
    public static String getMsgTimeStr(long time) {
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - t.get(Calendar.DAY_OF_YEAR);
            if (days == 0) return format(OMD, time);
            if (days == 1) return "昨天 " + format(OMD, time);
            return format("MM-dd HH:mm", time);
        }
        return format(Y_M_D_H_M, time);
    }

    public static String getDateTimeToMIN(long time) {
        return format(Y_M_D_H_M, time);
    }

    /** A date-time text (or epoch millis as text) cut to the minute: "2024-03-05 09:30". */
    public static String getDateTimeToMIN(String time) {
        if (TextUtils.isEmpty(time)) return "";
        if (TextUtils.isDigitsOnly(time)) return getDateTimeToMIN(Long.parseLong(time));
        long t = f_str_2_long(time);
        return t != 0 ? getDateTimeToMIN(t) : time;
    }
}
