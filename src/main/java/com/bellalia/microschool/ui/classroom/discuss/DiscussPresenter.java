/*
 * Turns the discussion dialog's requests into model calls and routes each result back to the view.
 * Every callback first checks stillAttach, so a result that arrives after the view has detached is
 * dropped. A voice reply takes two steps: the file is uploaded, then its returned id is sent with
 * the reply. For posts and replies, a failed response with result code "1" shows the server's
 * message and calls onCourseEnd. Otherwise a reply shows a fixed failure message only when no
 * response object came back.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import android.os.Handler;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;

import java.util.List;

public class DiscussPresenter extends BasePresenter<DiscussContract.View> implements DiscussContract.Presenter {

    @Override
    public void sendDiscuss(String content, String courseId) {
        ModelFactory.createCourseModel().sendDiscuss(content, courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isOK, BaseResponse result, String msg) {
                if (!stillAttach()) {
                    return;
                }
                if (isOK) {
                    getView().onSendDiscussSuccess();
                } else if (result != null && "1".equals(result.getResultCode())) {
                    getView().toast(result.getResultMsg());
                    getView().onCourseEnd();
                }
            }
        });
    }

    @Override
    public void sendTextReply(final String discussId, String courseId, CourseRole role, final String content) {
        // Progress is shown before the request; every callback path that passes stillAttach hides
        // it again.
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().sendTextReply(discussId, courseId, role, content, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isOK, BaseResponse result, String msg) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isOK) {
                    getView().onTextReplySent(discussId);
                    // The view is updated first, then the model records the discussion as replied
                    // to.
                    ModelFactory.createCourseModel().setDiscussReplayed(discussId);
                } else if (result != null) {
                    if ("1".equals(result.getResultCode())) {
                        getView().toast(result.getResultMsg());
                        getView().onCourseEnd();
                    }
                } else {
                    getView().toast("回复失败");
                }
            }
        });
    }

    @Override
    public void sendVoiceReply(final String discussId, final String courseId, final CourseRole role, final String path, final int sec) {
        // If the view is detached, nothing starts, not even the upload.
        if (stillAttach()) {
            getView().showProgress();
            ModelFactory.createLocalFileModel().uploadFile(path, new LocalFileModel.UploadFileListener() {
                @Override
                public void onResult(boolean isOK, String msg, final String fileId) {
                    if (!stillAttach()) {
                        return;
                    }
                    // After a successful upload, fileId is sent with the reply and later passed to
                    // the view as the url argument of onReplyVoiceSuccess.
                    if (isOK) {
                        ModelFactory.createCourseModel().sendVoiceReply(discussId, courseId, role, path, sec, fileId, new QuiclyHttpUtils.Callback<SendReplyResponse>() {
                            @Override
                            public void call(boolean isOK, SendReplyResponse result, String msg) {
                                if (!stillAttach()) {
                                    return;
                                }
                                getView().hideProgress();
                                if (isOK) {
                                    getView().onVoiceSend(discussId);
                                    ModelFactory.createCourseModel().setDiscussReplayed(discussId);
                                    SendReplyResponse.SendReplyData data = result.getData();
                                    // onReplyVoiceSuccess runs only when the server returned a
                                    // message id; the reply's send time and local path go along
                                    // with it.
                                    if (data != null && data.getMsgId() != null) {
                                        getView().onReplyVoiceSuccess(data.getMsgId(), data.getSendTime(), discussId, 6, path, fileId);
                                    }
                                } else if (result != null) {
                                    if ("1".equals(result.getResultCode())) {
                                        getView().toast(result.getResultMsg());
                                        getView().onCourseEnd();
                                    }
                                } else {
                                    getView().toast("回复失败");
                                }
                            }
                        });
                    } else {
                        // The failure result is posted to the main looper before the view is
                        // touched, so hideProgress and the message run on the UI thread.
                        new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!stillAttach()) {
                                    return;
                                }
                                getView().hideProgress();
                                getView().toast("语音发送失败");
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void fetchLatestDiscuss(String newestDiscussId, String courseId) {
        if (stillAttach()) {
            // The id is the newest one the fragment holds, or null; a failed call leaves the view
            // unchanged.
            ModelFactory.createCourseModel().fetchLatestDiscuss(courseId, newestDiscussId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
                @Override
                public void call(boolean isOK, DiscussResponse result, String msg) {
                    if (stillAttach() && isOK) {
                        List<Discuss> latestDiscuss = result.getData();
                        getView().onLatestLoad(latestDiscuss);
                    }
                }
            });
        }
    }

    /**
     * Same flow as fetchLatestDiscuss, but keyed by send time (-1 when the list is empty) through
     * queryNewDiscuss; its result also goes to onLatestLoad.
     */
    public void queryLocalLatestDiscuss(String courseId, long lastDiscussTime) {
        if (stillAttach()) {
            ModelFactory.createCourseModel().queryNewDiscuss(courseId, lastDiscussTime, new QuiclyHttpUtils.Callback<DiscussResponse>() {
                @Override
                public void call(boolean isOK, DiscussResponse result, String msg) {
                    if (stillAttach() && isOK) {
                        List<Discuss> latestDiscuss = result.getData();
                        getView().onLatestLoad(latestDiscuss);
                    }
                }
            });
        }
    }
}
