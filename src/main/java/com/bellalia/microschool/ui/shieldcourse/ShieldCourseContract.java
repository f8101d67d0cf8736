/*
 * Pairs each presenter request with its view callback: fetchCourseDetail leads to
 * onCourseDetailFetch, and getReason leads to onReasonFetch.
 */
package com.bellalia.microschool.ui.shieldcourse;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.WxtCourseItemModel;

public interface ShieldCourseContract {
    interface View extends BaseContract.View {
        /**
         * 课程基本信息
         */
        void onCourseDetailFetch(WxtCourseItemModel data);

        /**
         * 屏蔽原因
         */
        void onReasonFetch(String data);
    }

    interface Presenter extends BaseContract.Presenter {
        void fetchCourseDetail(String classId, String courseId);

        /**
         * Takes courseId first, while fetchCourseDetail takes classId first, so callers must watch
         * the argument order.
         */
        void getReason(String courseId, String classId);
    }

}
