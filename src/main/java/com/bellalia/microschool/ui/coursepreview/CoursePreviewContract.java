/*
 * Contract for the course-preview screen: two presenter requests, and view callbacks that report
 * each request's data followed by a separate finish call.
 */
package com.bellalia.microschool.ui.coursepreview;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.db.WXTMessage;

import java.util.List;

public interface CoursePreviewContract {
    interface Presenter extends BaseContract.Presenter {
        void fetchCourseWare(String courseId);

        /**
         * lastMessageId is the paging cursor taken from the previous page.
         */
        void queryCourseMessage(String courseId, String lastMessageId);
    }

    interface View extends BaseContract.View {
        void onCourseWareFetch(List<CourseWare> courseWares);

        void onCourseWareFetchFinish();

        void onMessageFetch(List<WXTMessage> wxtMessages);

        void onMessageFetchFinish();
    }
}
