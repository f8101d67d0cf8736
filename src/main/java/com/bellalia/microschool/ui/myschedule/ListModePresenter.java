/*
 * Runs the two course queries for the list-mode view. Each query checks that the view is still
 * attached, shows progress and fetches through the course model. The callback checks attachment
 * again, hides progress, passes each list with the response's current time to
 * CourseTimeStampUtil.addTimeStamp and hands the data to the view. A missing response instead
 * shows a toast and calls the view's no-data callback.
 */
package com.bellalia.microschool.ui.myschedule;

import androidx.annotation.Nullable;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.net.ListModeHostedCourseResponse;
import com.bellalia.microschool.data.net.ListModeSignedCourseResponse;
import com.bellalia.microschool.utils.CourseTimeStampUtil;

public class ListModePresenter extends BasePresenter<ListModeContract.View> implements ListModeContract.Presenter {
    @Override
    public void querySignedCourse() {
        // Returns without showing progress or sending a request when no view is attached.
        if (!stillAttach()) return;
        getView().showProgress();
        ModelFactory.createCourseModel().fetchSignedCourseList(new QuiclyHttpUtils.Callback<ListModeSignedCourseResponse>() {
            @Override
            public void call(boolean success, @Nullable ListModeSignedCourseResponse response, String errorInfo) {
                // The response can arrive after the view detached, so attachment is checked again
                // before any view call.
                if (!stillAttach()) return;
                getView().hideProgress();
                // Only a null response counts as failure; a response whose data is null still
                // reaches onSignedLoadFinish(data) with null, which clears the view's cached
                // signed data.
                if (response != null) {
                    ListModeSignedCourseResponse.Data data = response.getData();
                    if (data != null) {
                        CourseTimeStampUtil.addTimeStamp(data.getAlreadyList(), data.getCurrentTime());
                        CourseTimeStampUtil.addTimeStamp(data.getSignupList(), data.getCurrentTime());
                        CourseTimeStampUtil.addTimeStamp(data.getLearningList(), data.getCurrentTime());
                    }
                    getView().onSignedLoadFinish(data);
                } else {
                    getView().toast("网络连接失败");
                    getView().onSignedLoadFinish();
                }
            }
        });
    }

    @Override
    public void queryHostedCourse() {
        if (!stillAttach()) return;
        getView().showProgress();
        ModelFactory.createCourseModel().fetchHostedCourseList(new QuiclyHttpUtils.Callback<ListModeHostedCourseResponse>() {
            @Override
            public void call(boolean success, @Nullable ListModeHostedCourseResponse response, String errorInfo) {
                if (!stillAttach()) return;
                getView().hideProgress();
                // Same split as in querySignedCourse, with the hosted lists and callbacks.
                if (response != null) {
                    ListModeHostedCourseResponse.Data data = response.getData();
                    if (data != null) {
                        CourseTimeStampUtil.addTimeStamp(data.getEndList(), data.getCurrentTime());
                        CourseTimeStampUtil.addTimeStamp(data.getLearningList(), data.getCurrentTime());
                        CourseTimeStampUtil.addTimeStamp(data.getNoStartList(), data.getCurrentTime());
                    }
                    getView().onHostedLoadFinish(data);
                } else {
                    getView().toast("网络连接失败");
                    getView().onHostedLoadFinish();
                }
            }
        });
    }
}
