/*
 * Loads the signed-in user's course calendar and the details of chosen courses, and hands the
 * results to the attached view. queryMyCourse asks the course model for one date range and passes
 * the raw calendar data back with the date it was asked for. queryCourseDetail merges hosted and
 * sign-up course ids into one request, then splits the returned details back into the two groups.
 * Each method checks that a view is attached before it starts and again inside its callback. It
 * wraps each request in showProgress and hideProgress on the view.
 */
package com.bellalia.microschool.ui.myschedule;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.bean.MyCourseCalendar;
import com.bellalia.microschool.data.net.MyCourseCalendarResponse;
import com.bellalia.microschool.data.net.WXTCourseDetailListResponse;
import com.bellalia.microschool.utils.CourseTimeStampUtil;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCourseCalendarPresenter extends BasePresenter<MyCourseCalendarContract.View>
        implements MyCourseCalendarContract.Presenter {

    @Override
    public void queryMyCourse(final CalendarDay currentDate) {
        // Both ends of the range come from this one calendar, so the end is formatted only after
        // the start string is taken. For example, a start of 1 March gives 1 April after the month
        // step and 31 March after the day step.
        Calendar calendar = currentDate.getCalendar();
        String startDay = StringFormatUtils.formatCalendarToDay(calendar);
        // range ends on the day before the same date of the next month
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        String endDay = StringFormatUtils.formatCalendarToDay(calendar);

        // With no attached view no request is sent and no progress is shown.
        if (stillAttach()) {
            MyCourseCalendarContract.View view = getView();
            view.showProgress();

            ModelFactory.createCourseModel().queryUserCourse(startDay, endDay,
                    new QuiclyHttpUtils.Callback<MyCourseCalendarResponse>() {
                        @Override
                        public void call(boolean success, MyCourseCalendarResponse response, String errorMessage) {
                            // The reply arrives later, so the view may have detached in the
                            // meantime; in that case the result is dropped.
                            if (stillAttach()) {
                                MyCourseCalendarContract.View innerView = getView();
                                innerView.hideProgress();

                                if (success) {
                                    innerView.onCourseCalendarQuerySuccess(response.getData(), currentDate);
                                } else {
                                    // A failure toasts the server's result message when a response
                                    // body exists, and otherwise the transport error message.
                                    innerView.toast(response != null ? response.getResultMsg() : errorMessage);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void queryCourseDetail(final MyCourseCalendar queryDay, List<String> hostedCourseId, final List<String> signupCourseIds) {
        // As in queryMyCourse, nothing is requested unless a view is attached.
        if (stillAttach()) {
            MyCourseCalendarContract.View view = getView();
            view.showProgress();

            // Either list may be null; an id present in both lists appears twice in the request.
            final List<String> courseIds = new ArrayList<>();
            if (hostedCourseId != null) {
                courseIds.addAll(hostedCourseId);
            }
            if (signupCourseIds != null) {
                courseIds.addAll(signupCourseIds);
            }

            ModelFactory.createCourseModel().queryCourseDetailByIds(courseIds,
                    new QuiclyHttpUtils.Callback<WXTCourseDetailListResponse>() {
                        @Override
                        public void call(boolean success, WXTCourseDetailListResponse response, String errorMessage) {
                            if (stillAttach()) {
                                MyCourseCalendarContract.View innerView = getView();
                                innerView.hideProgress();

                                if (success) {
                                    // A successful call with a null body hides the progress but
                                    // calls neither view callback.
                                    if (response != null) {
                                        List<WxtCourseItemModel> courseItemModelList = response.getData();
                                        CourseTimeStampUtil.addTimeStamp(courseItemModelList);

                                        // An empty or null id list leaves its group empty without
                                        // checking each model against it.
                                        boolean hostedSelect = hostedCourseId != null
                                                && hostedCourseId.size() > 0;
                                        boolean signupSelect = signupCourseIds != null
                                                && signupCourseIds.size() > 0;
                                        List<WxtCourseItemModel> hostedModelList = new ArrayList<>();
                                        List<WxtCourseItemModel> signupModelList = new ArrayList<>();

                                        // Models keep the order of the response, and a course
                                        // whose id is in both lists is added to both groups.
                                        for (WxtCourseItemModel model : courseItemModelList) {
                                            if (model != null) {
                                                String id = model.courseId;
                                                if (hostedSelect && hostedCourseId.contains(id)) {
                                                    hostedModelList.add(model);
                                                }
                                                if (signupSelect && signupCourseIds.contains(id)) {
                                                    signupModelList.add(model);
                                                }
                                            }
                                        }
                                        // queryDay is passed through unchanged so the view knows
                                        // which day the two lists belong to.
                                        innerView.onCourseDetailQuerySuccess(queryDay, hostedModelList, signupModelList);
                                    }
                                } else {
                                    innerView.toast(response != null ? response.getResultMsg() : errorMessage);
                                }
                            }
                        }
                    });
        }
    }
}
