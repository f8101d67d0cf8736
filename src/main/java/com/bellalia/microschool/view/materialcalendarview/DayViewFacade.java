package com.bellalia.microschool.view.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what decorators add to one day cell: spans over the day's number.
 */
public class DayViewFacade {
    private final List<Object> spans = new ArrayList<>();

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    List<Object> getSpans() {
        return spans;
    }

    void reset() {
        spans.clear();
    }
}
