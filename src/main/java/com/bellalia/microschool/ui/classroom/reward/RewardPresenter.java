/*
 * Sends a reward request through the course model and relays the outcome to the attached view.
 */
package com.bellalia.microschool.ui.classroom.reward;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;

public class RewardPresenter extends BasePresenter<RewardContact.View> implements RewardContact.Presenter {

    @Override
    public void reward(int number, String courseId) {
        if (!stillAttach()) return;
        getView().showProgress();
        ModelFactory.createCourseModel().reward(courseId, number, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean success, BaseResponse response, String errorMsg) {
                // Checked again because the view can detach while the request is in flight;
                // progress is hidden on either outcome, but only success reaches onRewardSuccess,
                // so a failure leaves the dialog open.
                if (stillAttach()) {
                    getView().hideProgress();
                    if (success) {
                        getView().onRewardSuccess();
                    }
                }
            }
        });
    }
}
