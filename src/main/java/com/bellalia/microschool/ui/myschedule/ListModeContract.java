/*
 * Links the course list screen to its presenter: the presenter runs the signed and hosted queries,
 * and the view gets each result through the matching callback.
 */
package com.bellalia.microschool.ui.myschedule;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.net.ListModeHostedCourseResponse;
import com.bellalia.microschool.data.net.ListModeSignedCourseResponse;

public interface ListModeContract {
    interface View extends BaseContract.View {
        void onSignedLoadFinish(ListModeSignedCourseResponse.Data data);
        /**
         * Called without data when no response arrived.
         */
        void onSignedLoadFinish();

        void onHostedLoadFinish(ListModeHostedCourseResponse.Data data);

        void onHostedLoadFinish();
    }

    interface Presenter extends BaseContract.Presenter {
        void querySignedCourse();

        void queryHostedCourse();
    }
}
