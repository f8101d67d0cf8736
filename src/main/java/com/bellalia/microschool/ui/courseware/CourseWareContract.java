/*
 * Pairs the course-ware screen with its presenter: presenter methods start uploads and server
 * calls for a course, and view callbacks return their results or failures.
 */
package com.bellalia.microschool.ui.courseware;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;

import java.util.List;

public interface CourseWareContract {


    interface View extends BaseContract.View {

        void onUploadSuccess(String url);

        void onAddCourseWareSuccess();

        /**
         * Receives the ids of course ware that must not be deleted.
         */
        void hasBindCourseWareFetch(List<String> hasBind);

        void hasBindCourseWareFetchFail();

        void onCourseUpdated();
    }

    interface Presenter extends BaseContract.Presenter {

        void updateCourseWare(List<CourseWare> courseWares, String courseId);

        void uploadImage(String imgPath);

        void addPhotoCourseWare(List<CourseWare> courseWares, String courseId);

        void fetchHasBindCourseWare(String courseId);
    }
}
