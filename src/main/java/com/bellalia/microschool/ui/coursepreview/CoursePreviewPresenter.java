/*
 * Loads the data for the course preview view: the courseware list in one request, then messages
 * page by page. Before each request and on each reply it checks stillAttach(), and it shows the
 * view's progress while a request is running. Paged replies go to onMessageFetch, and
 * onMessageFetchFinish is sent when paging ends or a request fails.
 */
package com.bellalia.microschool.ui.coursepreview;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.MessageListResponse;

import java.util.List;

public class CoursePreviewPresenter extends BasePresenter<CoursePreviewContract.View> implements CoursePreviewContract.Presenter {

    @Override
    public void fetchCourseWare(String courseId) {
        // With no view attached, nothing is requested and no finish callback is sent.
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().getCourseWare(courseId, new QuiclyHttpUtils.Callback<GetCourseWareListResponse>() {
            @Override
            public void call(boolean success, GetCourseWareListResponse response, String error) {
                // If the view detached while the request was running, the reply is dropped.
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (response != null) {
                    List<CourseWare> courseWares = response.getData();
                    getView().onCourseWareFetch(courseWares);
                }
                // The finish callback is sent even when the response is null, so loading messages
                // still goes ahead after a failed courseware request.
                getView().onCourseWareFetchFinish();
            }
        });
    }

    @Override
    public void queryCourseMessage(String courseId, String lastMessageId) {
        if (!stillAttach()) {
            return;
        }
        // Each page shows the progress again, and that page's reply hides it.
        getView().showProgress();
        ModelFactory.createCourseModel().fetchLatestMessage(courseId, lastMessageId, 1, new QuiclyHttpUtils.Callback<MessageListResponse>() {
            @Override
            public void call(boolean success, MessageListResponse response, String error) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (success) {
                    MessageListResponse.Data data = response.getData();
                    if (data != null) {
                        List<WXTMessage> messageList = data.getMessageList();
                        getView().onMessageFetch(messageList);
                        // Paging continues with the last message's id as the cursor until isMore
                        // is false or a request fails, and only then does the view get
                        // onMessageFetchFinish. The next
                        // query uses the last message's courseId rather than the original
                        // argument.
                        if (data.isMore()) {
                            if(!CheckUtils.isEmpty(messageList)) {
                                WXTMessage lastMessage = messageList.get(messageList.size() - 1);
                                if (lastMessage != null) {
                                    queryCourseMessage(lastMessage.getCourseId(), lastMessage.getId());
                                }
                            }
                        }else {
                            getView().onMessageFetchFinish();
                        }
                    }
                } else {
                    // On failure the view finishes with whatever pages it already received.
                    getView().onMessageFetchFinish();
                }
            }


        });
    }
}
