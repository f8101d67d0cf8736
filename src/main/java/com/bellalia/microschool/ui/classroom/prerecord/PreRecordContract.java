/*
 * Defines the MVP contract for the pre-recorded message list. The presenter deletes a message,
 * asks to start sorting and submits a new order, and the view is told the outcome of each request.
 */
package com.bellalia.microschool.ui.classroom.prerecord;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.PrerecordMessage;

import java.util.List;

public interface PreRecordContract {
    interface Presenter extends BaseContract.Presenter {
        void deletePreRecordMessage(PrerecordMessage prerecordMessage);

        void requestStartSort(String courseId);

        void updatePrerecordMessageOrder(List<PrerecordMessage> prerecordMessages, boolean hasChange, String courseId);
    }

    interface View  extends BaseContract.View{
        void onDeleteSuccess(String id);

        void onSortGranted();

        void onSortSuccess();

        void onSortFail();
    }
}
