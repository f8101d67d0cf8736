/*
 * Helpers that turn dates, durations and counts into display strings. Each date method builds a
 * new SimpleDateFormat from the Pattern constants, with the default locale and time zone.
 * getCalendarFromyyyyMMdd parses "yyyy-MM-dd" day strings into CalendarDay. Counts go through
 * formatCount, which relies on the private format routine and its suffix table for values in the
 * thousands.
 */
package com.bellalia.microschool.utils;

import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class StringFormatUtils {
    /**
     * Package-private pattern constants; SCHEDULE_CALENDAR_MONTH prints the year and month each
     * followed by a Chinese unit character.
     */
    interface Pattern {
        String COURSE_CALENDAR_START_TIME = "HH:mm";
        String COURSE_MYCOURSE_START_TIME = "MM-dd HH:mm";
        String COURSE_START_TIME = "yyyy-MM-dd HH:mm";
        String SCHEDULE_CALENDAR_MONTH = "yyyy年MM月";
        String CALENDAR_DAY = "yyyy-MM-dd";
    }

    public static CalendarDay getCalendarFromyyyyMMdd(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(Pattern.CALENDAR_DAY, Locale.getDefault());
            return CalendarDay.from(format.parse(date));

        } catch (Exception e) {
            // Any failure, including a malformed or null string, is printed and turned into null,
            // so callers must check the result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, omitting the hour and minute parts when
     * under a full unit but always printing seconds. Example: 3725 gives 1时2分5秒, while 3600 gives
     * 1时0秒.
     */
    public static String formatSecondToHour(int second) {
        StringBuilder builder = new StringBuilder();
        if (second >= 3600) {
            int hour = second / 3600;
            builder.append(hour).append("时");
            second = second % 3600;
        }
        if (second >= 60) {
            int min = second / 60;
            builder.append(min).append("分");
            second = second % 60;
        }
        builder.append(second).append("秒");
        return builder.toString();
    }

    /**
     * A TreeMap, so floorEntry finds the largest power-of-thousand threshold not above a value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    private static String format(long value) {
        // Negating Long.MIN_VALUE would overflow, so it is moved up by one first.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 1234 picks 1000 "k"; 1234 / 100 = 12, which is under 100 and not whole when
        // divided by 10, giving "1.2k". 5000 gives 50 and prints "5k"; 123456 gives 1234, at least
        // 100, printing "123k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    public static String formatCount(long value) {
        if (value < 1_000) {
            return String.valueOf(value);
        } else {
            if (value < 10_000) {
                // Values from 1000 to 9999 get a plus sign, e.g. 1234 becomes "1.2k+"; from 10000
                // up the text is fixed at "9k+".
                return format(value).concat("+");
            } else {
                return "9k+";
            }
        }
    }

    public static String generateViewPagerTag(int id) {
        return "PAGER_TAG_".concat(String.valueOf(id));
    }

    public static String formatCourseStartTime(long milliseconds) {
        // Zero and -1 give an empty string instead of a formatted epoch time.
        if (milliseconds == 0 || milliseconds == -1) return "";
        Format format = new SimpleDateFormat(Pattern.COURSE_START_TIME, Locale.getDefault());
        return format.format(new Date(milliseconds));
    }

    public static String formatCalendarToMonth(long milliseconds) {
        Format format = new SimpleDateFormat(Pattern.SCHEDULE_CALENDAR_MONTH, Locale.getDefault());
        return format.format(new Date(milliseconds));
    }

    public static String formatCalendarToDay(Calendar calendar) {
        Format format = new SimpleDateFormat(Pattern.CALENDAR_DAY, Locale.getDefault());
        return format.format(calendar.getTime());
    }

    public static String formatTimeToHHmm(long milliseconds) {
        Format format = new SimpleDateFormat(Pattern.COURSE_CALENDAR_START_TIME, Locale.getDefault());
        // The long is boxed and DateFormat.format accepts a Number as epoch milliseconds.
        return format.format(milliseconds);
    }

    public static String formatTimeToMMddHHmm(long milliseconds) {
        Format format = new SimpleDateFormat(Pattern.COURSE_MYCOURSE_START_TIME, Locale.getDefault());
        return format.format(milliseconds);
    }
}
