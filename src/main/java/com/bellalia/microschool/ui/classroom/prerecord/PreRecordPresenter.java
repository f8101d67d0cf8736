/*
 * Carries out the dialog's server requests: deleting a pre-recorded message, asking to start
 * sorting, and saving a new order. Each request goes through the course model from ModelFactory,
 * shows progress first and hides it in the callback. Both steps are skipped when the view is no
 * longer attached. Callbacks tell a failed request (isSuccess false) apart from a server refusal
 * (data.isSuccess() false).
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.PrerecordMessage;

import java.util.List;

public class PreRecordPresenter extends BasePresenter<PreRecordContract.View> implements PreRecordContract.Presenter {

    @Override
    public void deletePreRecordMessage(PrerecordMessage prerecordMessage) {
        if(stillAttach()){
            getView().showProgress();
            // A failed delete only hides the progress indicator; no message is shown and the list
            // is left as it was.
            ModelFactory.createCourseModel().deletePreRecordMessage(prerecordMessage, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean isSuccess, BaseResponse data, String error) {
                    // The view may have gone away during the request, so attachment is checked
                    // again before the view is touched.
                    if(stillAttach()){
                        getView().hideProgress();
                        if(isSuccess){
                            // The id comes from the message captured when the request was made,
                            // and the view removes the item with that id.
                            getView().onDeleteSuccess(prerecordMessage.getPreRecordId());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void requestStartSort(String courseId) {
        if(stillAttach()){
            getView().showProgress();
            ModelFactory.createCourseModel().requestStartSortPrerecord(courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean isSuccess, BaseResponse data, String error) {
                    if(stillAttach()){
                        getView().hideProgress();
                        if (isSuccess) {
                            // Only an approved response turns on sorting. A refusal shows the
                            // server's own result message.
                            if(data.isSuccess()){
                                getView().onSortGranted();
                            }else {
                                ToastUtil.showToast(MicroSchool.getApplicationContext(), data.getResultMsg());
                            }
                        }else {
                            // A request that fails outright gets a fixed retry prompt instead of a
                            // server message.
                            ToastUtil.showToast(MicroSchool.getApplicationContext(), "请求失败,请重试");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updatePrerecordMessageOrder(List<PrerecordMessage> prerecordMessages, boolean hasChange, String courseId) {
        if(stillAttach()){
            getView().showProgress();
            ModelFactory.createCourseModel().updateMessageOrder(prerecordMessages,hasChange,courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean isSuccess, BaseResponse data, String error) {
                    if(stillAttach()){
                        getView().hideProgress();
                        if (isSuccess) {
                            if(data.isSuccess()){
                                getView().onSortSuccess();
                            }else {
                                // Both failure paths call onSortFail and then show a toast. The
                                // dialog stays in edit mode, since only onSortSuccess leaves it.
                                getView().onSortFail();
                                ToastUtil.showToast(MicroSchool.getApplicationContext(), data.getResultMsg());
                            }
                        }else {
                            getView().onSortFail();
                            ToastUtil.showToast(MicroSchool.getApplicationContext(), "请求失败,请重试");
                        }
                    }
                }
            });
        }
    }
}
