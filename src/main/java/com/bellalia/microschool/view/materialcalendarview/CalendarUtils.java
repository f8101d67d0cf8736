package com.bellalia.microschool.view.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar instances for the calendar view.
 */
public class CalendarUtils {

    public static Calendar getInstance() {
        return Calendar.getInstance();
    }

    public static Calendar getInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * The first day of the week that contains the first day of calendar's month.
     */
    public static Calendar firstShownDay(Calendar monthCalendar, int firstDayOfWeek) {
        Calendar c = (Calendar) monthCalendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int offset = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        c.add(Calendar.DATE, -offset);
        return c;
    }
}
