/*
 * Drives a classroom screen: each method asks a model from ModelFactory or QuiclyHttpUtils for
 * work and forwards the asynchronous result to the attached view. Callbacks re-check stillAttach()
 * before touching the view, so results that arrive after detach are dropped. Media messages take
 * two steps, an upload through the local file model and then sendMessageToServer with the uploaded
 * path. The only shared state is pollingTimer, which startCoursePolling creates and detachView
 * cancels. First-entry guide records for teacher and student are read and written through an
 * ORMLite DAO on the calling thread.
 */
package com.bellalia.microschool.ui.classroom;

import android.os.Handler;
import android.text.TextUtils;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.CommonResponse;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.base.BasePresenter;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.bean.SurveyAnswerModel;
import com.bellalia.microschool.data.bean.SurveyReqModel;
import com.bellalia.microschool.data.bean.SurveyResponse;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.UserGuideInfo;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.bellalia.microschool.data.db.WXTMessageDao;
import com.bellalia.microschool.data.model.CourseModel;
import com.bellalia.microschool.data.model.LocalFileModel;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MSUserResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ClassRoomContract.Presenter on top of BasePresenter, which supplies getView(),
 * stillAttach() and detachView().
 */
public class ClassRoomPresenter extends BasePresenter<ClassRoomContract.View> implements ClassRoomContract.Presenter {

    private static final String TAG = ClassRoomPresenter.class.getSimpleName();

    /**
     * Created by startCoursePolling and cancelled, purged and set to null in detachView.
     */
    private Timer pollingTimer;

    /**
     * The server's result message is shown whenever the request succeeds, but the course is
     * refreshed only when response.isSuccess() also holds. On a failed request, a message is shown
     * only if a response came back and its result code is "0".
     */
    @Override
    public void endCourse(String courseId, String learnRecordId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().endCourse(courseId, learnRecordId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    getView().toast(response.getResultMsg());
                    if (response.isSuccess()) {
                        getView().refreshCourse();
                    }
                } else {
                    if (response != null && response.getResultCode().equals(String.valueOf(0))) {
                        getView().toast(response.getResultMsg());
                    }
                }
            }
        });
    }

    /**
     * Shows progress, asks the course model to start the course, and hands the returned LiveCourse
     * to the view. On failure it toasts the server message, if a response exists.
     */
    @Override
    public void start(String courseId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().start(courseId, new QuiclyHttpUtils.Callback<LiveCourseResponse>() {
            @Override
            public void call(boolean isSuccess, LiveCourseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    LiveCourse course = response.getData();
                    getView().onCourseStartSuccess(course);
                } else {
                    if (response != null) {
                        getView().toast(response.getResultMsg());
                    }
                }
            }
        });
    }

    /**
     * Runs without a progress indicator. Only the first user in the returned list is used. A null
     * or empty list, or a null first entry, ends the call with no view update.
     */
    @Override
    public void getOwnerInfo(String userId) {
        ModelFactory.createUserModel().getUserInfo(userId, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean isSuccess, MSUserResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    List<MicroSchoolUser> datas = response.getData();
                    if (datas == null || datas.size() < 1) {
                        return;
                    }
                    MicroSchoolUser user = response.getData().get(0);
                    if (user == null) {
                        return;
                    }
                    getView().onOwnerInfoLoaded(user);
                }
            }
        });
    }

    /**
     * Progress is shown only while attached, but the request is sent either way. Course ware
     * reaches the view only when the request succeeded and carries non-null data.
     */
    @Override
    public void refreshCourseWare(String courseId) {
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().getCourseWare(courseId, new QuiclyHttpUtils.Callback<GetCourseWareListResponse>() {
            @Override
            public void call(boolean isSuccess, GetCourseWareListResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess && response.getData() != null) {
                    getView().onCourseWareRefresh(response.getData());
                }
            }
        });
    }

    /**
     * Delay 0 makes the first poll run at once, then every 30000 ms (30 s) on the Timer's own
     * thread. Each tick builds a course model and reports the comment count and online count to
     * the view.
     */
    @Override
    public void startCoursePolling(final String courseId, final String learnRecordId) {
        pollingTimer = new Timer();
        pollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ModelFactory.createCourseModel().polling(courseId, learnRecordId, new QuiclyHttpUtils.Callback<WXTPollingResponse>() {
                    @Override
                    public void call(boolean isSuccess, WXTPollingResponse response, String route) {
                        if (!stillAttach()) {
                            return;
                        }
                        if (isSuccess) {
                            WXTPollingResponse.Data data = response.getData();
                            getView().onPollingResult(data.getCommentCount(), data.getOnlineCount());
                        }
                    }
                });
            }
        }, 0, 30000);
    }

    /**
     * The timer is cancelled first so no new polls start. purge drops the cancelled task, and
     * setting the field to null lets a repeat detach skip this block. Replies already in flight
     * still rely on their stillAttach checks.
     */
    @Override
    public void detachView() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer.purge();
            pollingTimer = null;
        }
        super.detachView();
    }

    /**
     * The local query runs on the caller's thread whether or not a view is attached. Only the
     * hand-off to the view depends on attachment.
     */
    @Override
    public void getLocalMessageList(String courseId) {
        List<WXTMessage> msgs = ModelFactory.createCourseModel().queryLocalMessage(courseId);
        if (stillAttach()) {
            getView().onLocalMessageLoad(msgs);
        }

    }

    /**
     * 获取最新的消息，如果消息内容过多，则进行分页获取
     *
     * @param courseId
     * @param lastMessageId
     */
    @Override
    public void fetchLatestMessage(final String courseId, String lastMessageId, int loadType, final boolean isLoadPrevious) {
        // Pages recursively. Each page is saved locally, then the id of its last message becomes
        // the cursor for the next request. The loadType argument applies only to the first
        // request: later pages use 1 when isLoadPrevious is true and 0 otherwise. For example, a
        // first call with loadType 0 that gets 20 messages and isMore() true requests again from
        // the 20th message's id with type 0. Every way out (failure, null data, empty page or last
        // page) calls nowYouCanQuerySurvey, but only the last page also calls onLatestFetch.
        ModelFactory.createCourseModel().fetchLatestMessage(courseId, lastMessageId, loadType, new QuiclyHttpUtils.Callback<MessageListResponse>() {
            @Override
            public void call(boolean isSuccess, MessageListResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    MessageListResponse.Data data = response.getData();
                    if (data == null) {
                        getView().nowYouCanQuerySurvey();
                        return;
                    }
                    List<WXTMessage> messages = data.getMessageList();
                    if (messages == null || messages.size() == 0) {
                        getView().nowYouCanQuerySurvey();
                        return;
                    }
                    ModelFactory.createCourseModel().saveMessage(messages);
                    // Checked again after the save, so paging stops as soon as the view detaches.
                    if (stillAttach()) {
                        if (data.isMore()) {
                            if (isLoadPrevious) {
                                fetchLatestMessage(courseId, messages.get(messages.size() - 1).getId(), 1, true);
                            } else {
                                fetchLatestMessage(courseId, messages.get(messages.size() - 1).getId(), 0, false);
                            }
                        } else {
                            getView().onLatestFetch();
                            getView().nowYouCanQuerySurvey();
                        }
                    }
                } else {
                    getView().nowYouCanQuerySurvey();
                }
            }
        });
    }

    /**
     * The file is uploaded first. On success, the listener's filepath argument, not its url,
     * becomes the message address, together with the duration in seconds. A failed upload hides
     * progress and reports failure through a Handler on the application's main looper.
     */
    @Override
    public void sendVoiceMessage(final String filePath, final int sec, final String courseId, final String courseWareId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createLocalFileModel().uploadFile(filePath, new LocalFileModel.UploadFileListener() {
            @Override
            public void onResult(boolean isSuccess, String url, String filepath) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    sendMessageToServer(filepath, filePath, sec, courseId, courseWareId, WXTMessageContent.TYPE_VOICE);
                } else {
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideProgress();
                            getView().onSendVoiceFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared last step for voice, image, video and file messages. type selects the content kind,
     * and sec is the duration, 0 for non-voice media. Progress is hidden on either outcome, and
     * success is always reported through onVoiceMessageSendSuccess, whatever the type.
     */
    private void sendMessageToServer(String url, String filePath, int sec, String courseId, String courseWareId, int type) {
        ModelFactory.createCourseModel().sendMessageToServer(url, filePath, sec, courseId, courseWareId, type, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    getView().onVoiceMessageSendSuccess();
                } else {
                    getView().onSendVoiceFail();
                }
            }
        });
    }

    /**
     * Sends text directly with no upload step. Progress is shown only when attached, and the reply
     * maps to onSendTextSuccess or onSendTextFail.
     */
    @Override
    public void sendTextMessage(String content, String courseId, String courseWareId) {
        if (stillAttach()) {
            getView().showProgress();
        }
        ModelFactory.createCourseModel().sendTextMessage(content, courseId, courseWareId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    getView().onSendTextSuccess();
                } else {
                    getView().onSendTextFail();
                }
            }
        });
    }

    /**
     * Wraps the single path in a one-element ImageFile list so the list-based uploadImage can be
     * reused. Both the success and failure results surface in onComplete.
     */
    @Override
    public void senImageMedia(final String imagePath, final String courseId, final String courseWareId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ImageFile imageFile = new ImageFile();
        imageFile.setDataUri(imagePath);
        ArrayList<ImageFile> imageFiles = new ArrayList<>();
        imageFiles.add(imageFile);
        ModelFactory.createLocalFileModel().uploadImage(imageFiles, true, new LocalFileModel.UploadFileListListener() {

            // One slot, matching the one image. onResult fills it only on success, so it stays
            // null when the upload fails.
            String[] result;

            {
                result = new String[1];
            }

            @Override
            public void onProgress(int index, double progress) {
            }

            @Override
            public void onResult(int index, boolean isSuccess, String url, String filepath) {
                if (isSuccess) {
                    result[index] = filepath;
                }
            }

            @Override
            public void onComplete() {
                if (!stillAttach()) {
                    return;
                }
                // Progress is hidden before the server request. sendMessageToServer hides it again
                // when its own reply arrives.
                getView().hideProgress();
                String url = result[0];
                // A null or empty stored path counts as a failed upload and takes the failure
                // branch below.
                if (url != null && url.length() != 0) {
                    // The server send is posted to the main looper, and the failure branch below
                    // uses the same route for its view calls.
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendMessageToServer(url, imagePath, 0, courseId, courseWareId, WXTMessageContent.TYPE_IMAGE);
                        }
                    });
                } else {
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideProgress();
                            getView().onSendVoiceFail();
                        }
                    });
                }
            }
        });

    }

    /**
     * Same flow as a voice message, with duration 0 and TYPE_VIDEO.
     */
    @Override
    public void senVideoMedia(final String videoPath, final String courseId, final String courseWareId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createLocalFileModel().uploadFile(videoPath, new LocalFileModel.UploadFileListener() {
            @Override
            public void onResult(boolean isSuccess, String url, String filepath) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    sendMessageToServer(filepath, videoPath, 0, courseId, courseWareId, WXTMessageContent.TYPE_VIDEO);
                } else {
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideProgress();
                            getView().onSendVoiceFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as a voice message, with duration 0 and TYPE_FILE for any file path.
     */
    @Override
    public void sendFileMedia(final String path, final String courseId, final String courseWareId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createLocalFileModel().uploadFile(path, new LocalFileModel.UploadFileListener() {
            @Override
            public void onResult(boolean isSuccess, String url, String filepath) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    sendMessageToServer(filepath, path, 0, courseId, courseWareId, WXTMessageContent.TYPE_FILE);
                } else {
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideProgress();
                            getView().onSendVoiceFail();
                        }
                    });
                }
            }
        });
    }


    /*************************************
     * 公有方法
     ************************************/
    public void queryUserInfo(final UserModelImpl.OnUserLoadCallBack callBack, String userId) {
        // Same user lookup as getOwnerInfo, but the first user goes to the caller's callback
        // instead of the view. The callback may be null. Nothing is delivered on failure, on an
        // empty list, or once detached.
        ModelFactory.createUserModel().getUserInfo(userId, new QuiclyHttpUtils.Callback<MSUserResponse>() {
            @Override
            public void call(boolean isSuccess, MSUserResponse response, String route) {
                if (isSuccess) {
                    if (!stillAttach()) {
                        return;
                    }
                    List<MicroSchoolUser> datas = response.getData();
                    if (datas != null && datas.size() > 0) {
                        MicroSchoolUser user = datas.get(0);
                        if (callBack != null) {
                            callBack.onUserLoad(user);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends an image already held as a URL, so there is no upload step. Success reuses
     * onVoiceMessageSendSuccess. On failure only progress is hidden. sendImageListMessageInternal
     * calls this once per uploaded image.
     */
    @Override
    public void sendImageMessage(final String courseId, final String courseWareId, String imageUrl) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().sendImageMessageFromMaterial(imageUrl, courseId, courseWareId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    getView().onVoiceMessageSendSuccess();
                }
            }
        });
    }

    /**
     * Keeps only messages whose sendStatus is 0 and passes loadType through unchanged. A null list
     * reaches the view as an empty list.
     */
    @Override
    public void fetchPrerecordMessage(String courseId, final int loadType) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().fetchPrerecordMessage(courseId, new QuiclyHttpUtils.Callback<PrerecordMessageResponse>() {
            @Override
            public void call(boolean isSuccess, PrerecordMessageResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    List<PrerecordMessage> messageList = response.getData();
                    List<PrerecordMessage> tempList = new ArrayList<>();
                    if (messageList != null) {
                        for (PrerecordMessage msg : messageList) {
                            if (msg.getSendStatus() == 0) { // 过滤掉已经发送的消息
                                tempList.add(msg);
                            }
                        }
                    }
                    getView().onPrerecordMessageFetch(tempList, loadType);
                }
            }
        });
    }

    /**
     * 更新预录的消息，添加课件位置和图片地址
     *
     * @param messageList
     * @param courseWares
     */
    @Override
    public List<PrerecordMessage> updateProrecordMsg(List<PrerecordMessage> messageList, List<CourseWare> courseWares) {
        // Indexes the course ware by id; with duplicate ids the last one wins. For example, with
        // courseWares [A(id "a"), B(id "b")], a message whose courseWareId is "b" gets index 1 and
        // B's url. Messages with no match keep their old values. The messages are changed in place
        // and the same list is returned.
        HashMap<String, CourseWare> courseWareHashMap = new HashMap<>();
        for (CourseWare courseWare : courseWares) {
            courseWareHashMap.put(courseWare.getId(), courseWare);
        }

        for (PrerecordMessage message : messageList) {
            String courseWareId = message.getCourseWareId();
            if (courseWareHashMap.containsKey(courseWareId)) {
                CourseWare c = courseWareHashMap.get(courseWareId);
                // indexOf scans courseWares linearly for the mapped object, so the index is its
                // position in the list as given.
                message.setCourseWareIndex(courseWares.indexOf(c));
                message.setCourseWareImageUrl(c.getUrl());
            }
        }
        return messageList;
    }

    /**
     * 查询礼物详情
     *
     * @param courseId
     */
    @Override
    public void fetchRewardCount(String courseId) {
        // Passes getData().getResult() straight to the view on success. Failures are ignored.
        ModelFactory.createCourseModel().getRewardCount(courseId, new QuiclyHttpUtils.Callback<RewardCountResponse>() {
            @Override
            public void call(boolean isSuccess, RewardCountResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    getView().onRewardFetch(response.getData().getResult());
                }
            }
        });
    }

    /**
     * 查询点赞数量
     *
     * @param courseId
     */
    @Override
    public void fetchUpVoteCount(String courseId) {
        // Mirrors fetchRewardCount for the up-vote count: success only, with no progress shown.
        ModelFactory.createCourseModel().getUpVoteCount(courseId, new QuiclyHttpUtils.Callback<UpVoteCountResponse>() {
            @Override
            public void call(boolean isSuccess, UpVoteCountResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    getView().onUpVoteFetch(response.getData().getResult());
                }
            }
        });
    }

    /**
     * 获取直播互动列表
     *
     * @param courseId
     */
    @Override
    public void fetchDiscussList(String courseId, final boolean openDiscussFlag) {
        // openDiscussFlag is not used here. It is handed back to the view with the list so the
        // view can choose how to show it.
        ModelFactory.createCourseModel().fetchDiscussList(courseId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
            @Override
            public void call(boolean isSuccess, DiscussResponse response, String route) {
                if (isSuccess) {
                    List<Discuss> discusses = response.getData();
                    if (stillAttach()) {
                        getView().onDiscussFetch(discusses, openDiscussFlag);
                    }
                }
            }
        });
    }

    /**
     * 发送直播互动
     *
     * @param content
     * @param courseId
     */
    @Override
    public void sendDiscuss(String content, String courseId) {
        // Only success is reported. A failed send gives the view no callback.
        ModelFactory.createCourseModel().sendDiscuss(content, courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                if (isSuccess) {
                    getView().onDiscussSendSuccess();
                }
            }
        });
    }

    /**
     * 读取本地的弹幕
     *
     * @param courseId
     */
    @Override
    public void fetchFetchLocalDiscuss(final String courseId) {
        // First of two steps that build the initial discussion list: local rows, then whatever the
        // server has after the newest local id.
        ModelFactory.createCourseModel().fetchLocalDiscuss(courseId, new CourseModel.OnLocalDiscussCallBack() {
            @Override
            public void onLocalDiscussLoad(final List<Discuss> discusses) {
                if (stillAttach()) {
                    final List<Discuss> resultDiscusses;
                    if (discusses == null) {
                        resultDiscusses = new ArrayList<>();
                    } else {
                        resultDiscusses = discusses;
                    }
                    // Reverses the list in place so the newest local entry becomes the last one.
                    // Its id is the cursor for the network request. With no local entries, the
                    // request is made with an empty id.
                    Collections.reverse(resultDiscusses);
                    String latestId = "";
                    if (resultDiscusses.size() > 0) {
                        latestId = resultDiscusses.get(resultDiscusses.size() - 1).getId();
                    }
                    fetchNewestDiscuss(resultDiscusses, courseId, latestId);
                }
            }
        });
    }

    /**
     * Server results are inserted at the front of the local list. If the request fails, the view
     * still gets the local list alone, so the initial load always finishes while attached.
     */
    private void fetchNewestDiscuss(final List<Discuss> discusses, String courseId, String latestId) {
        ModelFactory.createCourseModel().fetchLatestDiscuss(courseId, latestId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
            @Override
            public void call(boolean isSuccess, DiscussResponse response, String route) {
                if (stillAttach()) {
                    if (isSuccess) {
                        List<Discuss> latestDiscuss = response.getData();
                        discusses.addAll(0, latestDiscuss);
                        getView().onInitDiscussLoad(discusses);
                    } else {
                        getView().onInitDiscussLoad(discusses);
                    }
                }
            }
        });
    }

    /**
     * 重新获取最新的弹幕
     *
     * @param courseId
     * @param latestId 最近一条的discuss ID
     */
    @Override
    public void fetchNewestDanmuList(String courseId, String latestId) {
        // Unlike fetchNewestDiscuss, only the server delta is delivered, and only on success.
        ModelFactory.createCourseModel().fetchLatestDiscuss(courseId, latestId, new QuiclyHttpUtils.Callback<DiscussResponse>() {
            @Override
            public void call(boolean isSuccess, DiscussResponse response, String route) {
                if (stillAttach()) {
                    if (isSuccess) {
                        List<Discuss> datas = response.getData();
                        getView().onLatestDiscussFetch(datas);
                    }
                }
            }
        });
    }

    /**
     * 发送点赞
     *
     * @param courseId
     */
    @Override
    public void sendOneUpVote(String courseId) {
        // Fire and forget: the reply is ignored whatever its outcome.
        ModelFactory.createCourseModel().sendOneUpVote(courseId, new QuiclyHttpUtils.Callback<BaseResponse>() {
            @Override
            public void call(boolean isSuccess, BaseResponse response, String route) {

            }
        });
    }

    /**
     * 是否是老师第一次进入课堂
     *
     * @return
     */
    @Override
    public boolean isFirstEnterAsTeacher() {
        // Role 0 means teacher, the same encoding saveUserGuideInfo writes. Returns true only when
        // a user id exists and no teacher row is stored for it. A missing user or an SQLException
        // gives false, which counts as not first.
        String userId = ModelFactory.getsLocalContactModel().getCurrentUserId();
        if (userId == null || userId.length() == 0) {
            return false;
        }
        try {
            Dao<UserGuideInfo, Integer> dao = ModelFactory.getDBModel().getUserGuideDao();
            List<UserGuideInfo> infoList = dao.queryBuilder().where().eq("userId", userId).and().eq("role", 0).query();
            if (infoList == null || infoList.size() == 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 记录用户引导
     *
     * @param role
     */
    @Override
    public void saveUserGuideInfo(CourseRole role) {
        // Maps TEACHER to 0 and any other role to 1. Each call inserts a new row without checking
        // for an existing one; the isFirstEnter checks only test whether any row exists.
        String userId = ModelFactory.getsLocalContactModel().getCurrentUserId();
        if (userId == null || userId.length() == 0) {
            return;
        }
        try {
            Dao<UserGuideInfo, Integer> dao = ModelFactory.getDBModel().getUserGuideDao();
            UserGuideInfo info = new UserGuideInfo();
            info.setUserId(userId);
            info.setRole(role == CourseRole.TEACHER ? 0 : 1);
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isFirstEnterAsStudent() {
        // Same check as isFirstEnterAsTeacher, but for role 1.
        String userId = ModelFactory.getsLocalContactModel().getCurrentUserId();
        if (userId == null || userId.length() == 0) {
            return false;
        }
        try {
            Dao<UserGuideInfo, Integer> dao = ModelFactory.getDBModel().getUserGuideDao();
            List<UserGuideInfo> infoList = dao.queryBuilder().where().eq("userId", userId).and().eq("role", 1).query();
            if (infoList == null || infoList.size() == 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 获取分享链接信息
     *
     * @param courseId
     */
    @Override
    public void getShareInfo(String courseId) {
        // On success the share URL is read from the response's public data field and passed to the
        // view. Failures only hide progress.
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ModelFactory.createCourseModel().getShareInfo(courseId, new QuiclyHttpUtils.Callback<WxtDetailShareResponse>() {
            @Override
            public void call(boolean isSuccess, WxtDetailShareResponse response, String route) {
                if (!stillAttach()) {
                    return;
                }
                getView().hideProgress();
                if (isSuccess) {
                    String shareUrl = response.data.shareUrl;
                    getView().onShareInfoLoad(shareUrl);
                }
            }
        });
    }

    @Override
    public List<WXTMessage> queryLocalMessage(String courseId, String courseWareId) {
        // Synchronous pass-through to the course model's queryNewMessage for the given course and
        // course ware.
        return ModelFactory.createCourseModel().queryNewMessage(courseId, courseWareId);
    }

    @Override
    public void saveMessageReadStatus(WXTMessage msg) {
        // Records a message's read status through the singleton DAO, on the caller's thread.
        WXTMessageDao.INSTANCE.saveMessageReadStatus(msg);
    }

    @Override
    public void sendImageListMessage(final String courseId, final String courseWareId, List<String> data) {
        // Copies the caller's paths into a new LinkedList before uploading.
        final LinkedList<String> linkedList = new LinkedList<>();
        linkedList.addAll(data);
        sendImageListMessageInternal(linkedList, courseId, courseWareId);
    }

    /**
     * Uploads all images in one uploadImage call, with one ImageFile per path in the given order.
     */
    private void sendImageListMessageInternal(final LinkedList<String> imageList, final String courseId, final String currentCourseWareId) {
        if (!stillAttach()) {
            return;
        }
        getView().showProgress();
        ArrayList<ImageFile> imageFileList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageFile imageFile = new ImageFile();
            imageFile.setDataUri(imageList.get(i));
            imageFileList.add(imageFile);
        }
        ModelFactory.createLocalFileModel().uploadImage(imageFileList, true, new LocalFileModel.UploadFileListListener() {

            String[] result;

            {
                // Sized to the number of images, so each upload index has its own slot.
                result = new String[imageFileList.size()];
            }

            @Override
            public void onProgress(int index, double progress) {
            }

            @Override
            public void onResult(int index, boolean isSuccess, String url, String filepath) {
                if (isSuccess) {
                    result[index] = filepath;
                    // Each image is sent as its own message as soon as its upload succeeds, so
                    // sends follow the order in which onResult fires. sendImageMessage shows and
                    // hides progress again for each one.
                    sendImageMessage(courseId, currentCourseWareId, filepath);
                } else {
                    // A single failed image reports failure on the main looper but does not stop
                    // the others.
                    new Handler(MicroSchool.getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getView().hideProgress();
                            getView().onSendVoiceFail();
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
                // Progress hidden after all uploads report. Server replies for the images may
                // still be pending at this point.
                if (stillAttach()) {
                    getView().hideProgress();
                }
            }
        });
    }

    /**
     * 离开课堂
     *
     * @param courseId
     * @param learnRecordId
     */
    @Override
    public void leaveClassRoom(String courseId, String learnRecordId) {
        // No callback is passed, so the view learns nothing about the outcome.
        ModelFactory.createCourseModel().leaveClassRoom(courseId, learnRecordId);
    }

    @Override
    public void getSurveyInfo(String activityId) {
        // GET request to a path built by appending the activity id. The transport flag is not
        // used: a null or unsuccessful response and an empty survey list all lead to
        // onSurveyLoadFail.
        final String url = "activity/activity/surveyV2/" + activityId;
        QuiclyHttpUtils.createMap().get().request(url, SurveyResponse.class, new QuiclyHttpUtils.Callback<SurveyResponse>() {
            @Override
            public void call(boolean isSuccess, SurveyResponse response, String route) {
                if (response == null || !response.isSuccess()) {
                    if (stillAttach()) {
                        getView().onSurveyLoadFail();
                    }
                    return;
                }
                if (response.getData() == null || response.getData().size() <= 0) {
                    if (stillAttach()) {
                        getView().onSurveyLoadFail();
                    }
                    return;
                }
                List<SurveyResponse.ActivitySurvey> survey = response.getData();
                if (stillAttach()) {
                    getView().onSurveyLoadSuccess(survey);
                }
            }
        });
    }

    @Override
    public void surveryAnswer(String activityId, List<SurveyAnswerModel> answers, String courseId) {
        // Request body combines the activity, the answers, the course id as bizId and the current
        // user id from JumpHelper.method.
        SurveyReqModel reqModel = new SurveyReqModel();
        reqModel.setActivityId(activityId);
        reqModel.setAnswers(answers);
        reqModel.setBizId(courseId);
        reqModel.setUserId(JumpHelper.method.getUserId());
        final String url = "activity/invitation/surveyAnswered";
        QuiclyHttpUtils.createMap().setRequestJson(reqModel).request(url, CommonResponse.class, new QuiclyHttpUtils.Callback<CommonResponse>() {
            @Override
            public void call(boolean isSuccess, CommonResponse response, String route) {
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    // The study-coin dialog appears only when the response data equals the string
                    // "true". Otherwise a successful answer shows nothing.
                    if ("true".equals(response.getData())) {
                        getView().showStudyCoinDialog();
                    }
                } else {
                    // A failed answer is shown as a toast, and only when the server sent a
                    // non-empty message.
                    if (!TextUtils.isEmpty(response.getResultMsg())) {
                        getView().toast(response.getResultMsg());
                    }
                }
            }
        });
    }
}
