package com.bellalia.microschool.ui.myschedule;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.bean.MyCourseCalendar;
import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

import java.util.List;

/**
 * Contract for the course calendar screen. The presenter queries by day or by ids, and the view
 * receives the results.
 */
public interface MyCourseCalendarContract {
    interface View extends BaseContract.View {
        /**
         * The queried CalendarDay is passed back along with the calendar entries.
         */
        void onCourseCalendarQuerySuccess(List<MyCourseCalendar> listCalendar, CalendarDay day);

        /**
         * The day the details were asked for is passed back with them.
         */
        void onCourseDetailQuerySuccess(MyCourseCalendar day, List<WxtCourseItemModel> studyModels, List<WxtCourseItemModel> teachModels);
    }

    interface Presenter extends BaseContract.Presenter {
        void queryMyCourse(CalendarDay calendarDay);

        /**
         * Takes the day and its two id lists. The view receives the day and two course lists
         * through onCourseDetailQuerySuccess.
         */
        void queryCourseDetail(MyCourseCalendar day, List<String> ids, List<String> studyIds);
    }
}
