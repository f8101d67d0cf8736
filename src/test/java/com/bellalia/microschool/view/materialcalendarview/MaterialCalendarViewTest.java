/*
 * Robolectric tests that put a MaterialCalendarView into a blank activity and check four things:
 * that days are values without time, how the shown month pages, what a tap selects, and how a
 * decorator marks today. setUp runs before each test. It builds a fresh calendar and routes every
 * date-changed and month-changed callback into the two lists, so the tests can count callbacks.
 * cells() gathers the day labels from the view's children, and cellOf() uses the "1" labels to
 * tell the shown month's days apart from the neighbouring months' days.
 */
package com.bellalia.microschool.view.materialcalendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.microschool.view.materialcalendarview.decorator.CurrentDateDecorator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The schedule calendar's core: days, month paging, selection and decorators. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BellaLiaApplication.class)
public class MaterialCalendarViewTest {
    private MaterialCalendarView calendar;
    /**
     * Filled by the date-changed listener, one entry per reported date, in callback order.
     */
    private final List<CalendarDay> selected = new ArrayList<>();
    /**
     * Filled by the month-changed listener; the tests read its last entry as the most recent
     * report and its size to spot repeats.
     */
    private final List<CalendarDay> months = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        calendar = new MaterialCalendarView(activity);
        calendar.setSelectionMode(1);
        calendar.setShowOtherDates(1);
        calendar.setAllowClickDaysOutsideCurrentMonth(false);
        calendar.setOnDateChangedListener((widget, date, isSelected) -> selected.add(date));
        calendar.setOnMonthChangedListener((widget, date) -> months.add(date));
        activity.setContentView(calendar);
    }

    /** Every day cell in display order (6 rows of 7 after the title bar and week names). */
    private List<TextView> cells() {
        List<TextView> out = new ArrayList<>();
        // Each child from index 2 on is cast to ViewGroup, so any other kind of child at those
        // positions would fail here with a ClassCastException.
        for (int row = 2; row < calendar.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                out.add((TextView) week.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Relies on the grid running from the previous month's tail into the month and then into the
     * next month's head. Days before the first "1" are the previous month's; days after it are in
     * the month until a second "1" stops the search. For February 2024 the grid starts 28, 29, 30,
     * 31, 1, so cellOf(30, false) returns the third cell. With inMonth false, days after the first
     * "1" never match, so trailing next-month days can't be found.
     */
    private TextView cellOf(int dayOfMonth, boolean inMonth) {
        boolean seenFirst = false;
        for (TextView cell : cells()) {
            String text = cell.getText().toString();
            if (text.equals("1")) {
                if (seenFirst && inMonth) {
                    break;
                }
                seenFirst = true;
            }
            if (text.equals(String.valueOf(dayOfMonth)) && seenFirst == inMonth) {
                return cell;
            }
        }
        // Reached when no label fits, for example a day of the following month, or a day number
        // the month lacks.
        throw new AssertionError("no cell for " + dayOfMonth);
    }

    @Test
    public void calendarDaysAreValuesWithoutTime() {
        // 23:59 on a leap day, so the conversion must drop the time without rolling over into 1
        // March.
        Calendar c = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 23, 59);
        CalendarDay day = CalendarDay.from(c.getTime());
        // Months are zero-based here, as in java.util.Calendar: 1 is February.
        assertEquals(CalendarDay.from(2024, 1, 29), day);
        assertEquals(CalendarDay.from(2024, 1, 29).hashCode(), day.hashCode());
        assertNotEquals(CalendarDay.from(2024, 2, 1), day);
        assertEquals(0, day.getCalendar().get(Calendar.HOUR_OF_DAY));
        // Moving the returned Calendar a month on leaves the day itself reporting month 1.
        day.getCalendar().add(Calendar.MONTH, 1);
        assertEquals(1, day.getMonth());
        assertNull(CalendarDay.from((java.util.Date) null));
    }

    @Test
    public void monthShowsFromItsFirstDayAndPagesByMonth() {
        // Any day of a month moves the view to that month's first day, and that first day is what
        // the month listener reports.
        calendar.setCurrentDate(CalendarDay.from(2024, Calendar.FEBRUARY, 17));
        assertEquals(CalendarDay.from(2024, Calendar.FEBRUARY, 1), calendar.getCurrentDate());
        assertEquals(CalendarDay.from(2024, Calendar.FEBRUARY, 1), months.get(months.size() - 1));
        // 1 Feb 2024 is a Thursday: the first row starts with 28-31 January.
        assertEquals("28", cells().get(0).getText().toString());
        // Index 4 follows the four January cells 28 to 31.
        assertEquals("1", cells().get(4).getText().toString());

        int before = months.size();
        // Another day of the month already shown adds no month callback.
        calendar.setCurrentDate(CalendarDay.from(2024, Calendar.FEBRUARY, 3));
        assertEquals("the same month is not reported again", before, months.size());

        calendar.goToNext();
        assertEquals(CalendarDay.from(2024, Calendar.MARCH, 1), calendar.getCurrentDate());
        // One step forward and two back lands on January 2024, one month before the start.
        calendar.goToPrevious();
        calendar.goToPrevious();
        assertEquals(CalendarDay.from(2024, Calendar.JANUARY, 1), calendar.getCurrentDate());
    }

    @Test
    public void tappingADaySelectsItButDaysOfOtherMonthsAreNotTappable() {
        calendar.setCurrentDate(CalendarDay.from(2024, Calendar.FEBRUARY, 1));
        // A tap inside the month fires the date listener once, becomes the selected date and marks
        // the cell as selected.
        cellOf(20, true).performClick();
        assertEquals(CalendarDay.from(2024, Calendar.FEBRUARY, 20), selected.get(0));
        assertEquals(CalendarDay.from(2024, Calendar.FEBRUARY, 20), calendar.getSelectedDate());
        assertTrue(cellOf(20, true).isSelected());

        // 30 January sits in the leading row. With outside-month clicks turned off in setUp, the
        // tap neither adds a callback nor pages the view to January.
        cellOf(30, false).performClick();
        assertEquals(1, selected.size());
        assertEquals(CalendarDay.from(2024, Calendar.FEBRUARY, 1), calendar.getCurrentDate());
    }

    @Test
    public void decoratorsMarkTheirDaysUntilTheSelectionMovesOntoThem() {
        // Uses the real clock, so the test works on whatever month today falls in; the
        // current-month search finds today's cell.
        CalendarDay today = CalendarDay.today();
        CurrentDateDecorator decorator = new CurrentDateDecorator();
        calendar.addDecorator(decorator);
        calendar.setCurrentDate(today);
        TextView todayCell = cellOf(today.getDay(), true);
        Spanned text = (Spanned) todayCell.getText();
        // Exactly one foreground colour span marks today while today is not selected.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);

        calendar.setSelectedDate(today);
        // The decorator is told about the selection directly. The assertion checks that it reports
        // a change, and invalidateDecorators then re-applies it to the cells.
        assertTrue(decorator.updateSelect(today));
        calendar.invalidateDecorators();
        text = (Spanned) cellOf(today.getDay(), true).getText();
        // With the selection on today, the decorator's colour span is gone. The next assertion
        // checks that the cell is still shown.
        assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        assertFalse(cellOf(today.getDay(), true).getVisibility() != View.VISIBLE);
    }
}
