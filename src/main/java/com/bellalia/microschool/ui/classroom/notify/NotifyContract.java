/*
 * Pairs the notification dialog with its presenter. The view asks for the first page by course id
 * and for later pages by a time cursor, and it receives rows, a failure or a load-finished signal.
 */
package com.bellalia.microschool.ui.classroom.notify;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseNotify;

import java.util.List;

public interface NotifyContract {

    interface Presenter extends BaseContract.Presenter {

        void initLoadNotify(String courseId);

        void loadMoreNotify(String courseId, long maxTime);

    }

    interface View extends BaseContract.View {

        void onNotifyFetch(List<CourseNotify> courseNotifies);

        void onNotifyFetchFail();

        void setLoadFinish();

    }

}
