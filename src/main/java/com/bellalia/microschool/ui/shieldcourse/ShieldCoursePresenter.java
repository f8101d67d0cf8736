/*
 * Loads course details and the block reason through the course model. stillAttach is checked
 * before each request starts and again in its callback, so a view that detached while the request
 * was running is never touched. Each request shows progress and hides it when its callback runs,
 * whether it succeeded or not.
 */
package com.bellalia.microschool.ui.shieldcourse;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.net.ShieldReasonResponse;

public class ShieldCoursePresenter extends BasePresenter<ShieldCourseContract.View> implements ShieldCourseContract.Presenter {
    @Override
    public void fetchCourseDetail(String classId, String courseId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel()
                .getCourseDetail(classId, courseId, new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>() {
                    @Override
                    public void call(boolean success, WxtCourseDetailResponse data, String url) {
                        if (stillAttach()) {
                            getView().hideProgress();
                            // Failures and empty payloads are dropped without notice, so the view
                            // never gets null from here and the reason fetch that
                            // onCourseDetailFetch starts does not run.
                            if (success && data != null && data.data != null) {
                                getView().onCourseDetailFetch(data.data);
                            }
                        }
                    }
                });
    }

    @Override
    public void getReason(String courseId, String classId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel()
                .getCourseShieldReason(courseId, classId, new QuiclyHttpUtils.Callback<ShieldReasonResponse>() {
                    @Override
                    public void call(boolean success, ShieldReasonResponse data, String msg) {
                        if (stillAttach()) {
                            getView().hideProgress();
                            // Unlike the detail call, this does not check the inner payload, so
                            // onReasonFetch can receive null.
                            if (success && data != null) {
                                getView().onReasonFetch(data.getData());
                            }
                        }
                    }
                });
    }
}
