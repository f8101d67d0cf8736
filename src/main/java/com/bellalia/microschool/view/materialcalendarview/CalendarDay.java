/*
 * Immutable value for a calendar day that compares and hashes by year, month and day only.
 * Factories build it from numbers, from a Calendar or from a Date through the default Calendar.
 * getCalendar turns it back into a Calendar at the start of that day.
 */
package com.bellalia.microschool.view.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One calendar day (year, month 0-11, day of month), without a time. Equal days are equal
 * objects, so they work as map keys.
 */
public final class CalendarDay {
    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return from(CalendarUtils.getInstance());
    }

    /**
     * @param month 0-based, as in Calendar
     */
    public static CalendarDay from(int year, int month, int day) {
        // Values are stored as given, with no range check or normalisation.
        return new CalendarDay(year, month, day);
    }

    public static CalendarDay from(Calendar calendar) {
        if (calendar == null) {
            // A null input gives null here, and from(Date) does the same.
            return null;
        }
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay from(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = CalendarUtils.getInstance(date);
        return from(calendar);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * A new Calendar at 00:00 of this day; the caller may change it.
     */
    public Calendar getCalendar() {
        Calendar calendar = CalendarUtils.getInstance();
        // clear() zeroes the time fields, so the result is 00:00 rather than the current time.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return compareTo(other) < 0;
    }

    public boolean isAfter(CalendarDay other) {
        return compareTo(other) > 0;
    }

    /**
     * Orders by year, then month, then day. A null argument throws NullPointerException, so
     * isBefore and isAfter need a non-null day.
     */
    private int compareTo(CalendarDay o) {
        if (year != o.year) {
            return year < o.year ? -1 : 1;
        }
        if (month != o.month) {
            return month < o.month ? -1 : 1;
        }
        return Integer.compare(day, o.day);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay that = (CalendarDay) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        // Packs month and day into decimal places: month 4, day 15 adds 415. The pair is distinct
        // for every valid month and day, since day stays below 100.
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        // The month is printed 1-based.
        return "CalendarDay{" + year + "-" + (month + 1) + "-" + day + "}";
    }
}
