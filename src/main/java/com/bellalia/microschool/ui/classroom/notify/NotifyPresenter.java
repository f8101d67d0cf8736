/*
 * Fetches notification pages for the fragment through the course model and routes each result back
 * to the view.
 */
package com.bellalia.microschool.ui.classroom.notify;

import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.net.CourseNotifyResponse;

public class NotifyPresenter extends BasePresenter<NotifyContract.View>
        implements NotifyContract.Presenter {

    @Override
    public void initLoadNotify(String courseId) {
        // The first page uses the current time as its cursor, so it goes through the same request
        // path as later pages.
        loadMoreNotify(courseId, System.currentTimeMillis());
    }

    @Override
    public void loadMoreNotify(String courseId, long maxTime) {
        ModelFactory.createCourseModel().fetchNotifyList(courseId, maxTime, 
              new QuiclyHttpUtils.Callback<CourseNotifyResponse>() {
             @Override
             public void call(boolean success, CourseNotifyResponse courseNotifyResponse, 
                                  String errMsg) {
                 // Results that arrive after the view detaches are dropped. Otherwise the loading
                 // flag is cleared first, before the success or failure callback runs.
                 if (stillAttach()){
                     getView().setLoadFinish();
                     if (success){
                         getView().onNotifyFetch(courseNotifyResponse.getData());
                     }else {
                         getView().onNotifyFetchFail();
                     }
                 }
             }
         });
    }

}
