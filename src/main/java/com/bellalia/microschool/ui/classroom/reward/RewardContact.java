/*
 * Declares the view and presenter contract for sending a reward amount for a course and reporting
 * success.
 */
package com.bellalia.microschool.ui.classroom.reward;

import com.bellalia.microschool.base.BaseContract;

public interface RewardContact {

    interface View extends BaseContract.View {

        void onRewardSuccess();
    }

    interface Presenter extends BaseContract.Presenter {

        void reward(int number, String courseId);
    }
}
