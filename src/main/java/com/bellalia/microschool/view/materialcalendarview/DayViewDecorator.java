package com.bellalia.microschool.view.materialcalendarview;

/**
 * Decides which days get a decoration and applies it through a DayViewFacade.
 */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
