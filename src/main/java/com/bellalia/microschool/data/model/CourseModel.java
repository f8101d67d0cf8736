package com.bellalia.microschool.data.model;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.net.CourseNotifyResponse;
import com.bellalia.microschool.data.net.DiscussResponse;
import com.bellalia.microschool.data.net.GetCourseWareListResponse;
import com.bellalia.microschool.data.net.HasBindCourseWareResponse;
import com.bellalia.microschool.data.net.ListModeHostedCourseResponse;
import com.bellalia.microschool.data.net.ListModeSignedCourseResponse;
import com.bellalia.microschool.data.net.LiveCourseResponse;
import com.bellalia.microschool.data.net.MessageListResponse;
import com.bellalia.microschool.data.net.MyCourseCalendarResponse;
import com.bellalia.microschool.data.net.PrerecordMessageResponse;
import com.bellalia.microschool.data.net.RewardCountResponse;
import com.bellalia.microschool.data.net.SendReplyResponse;
import com.bellalia.microschool.data.net.ShieldReasonResponse;
import com.bellalia.microschool.data.net.SimpleResultResponse;
import com.bellalia.microschool.data.net.UpVoteCountResponse;
import com.bellalia.microschool.data.net.WXTCourseDetailListResponse;
import com.bellalia.microschool.data.net.WXTPollingResponse;
import com.bellalia.microschool.ui.classroom.CourseRole;

import java.util.List;

/**
 * Data access for one course's classroom: notices, discussions, messages, prerecorded content,
 * courseware, rewards and sharing. Nearly every call reports through a QuiclyHttpUtils.Callback.
 * Only queryLocalMessage and queryNewMessage hand their list straight back to the caller.
 */
public interface CourseModel {

    void fetchNotifyList(String courseId, long asInt,
                         QuiclyHttpUtils.Callback<CourseNotifyResponse> callback);


    void endCourse(String userId, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback);
    /**
     * Receives discussions read from local storage. fetchDiscussList, by contrast, reports a
     * server response.
     */
    interface OnLocalDiscussCallBack{
        void onLocalDiscussLoad(List<Discuss> discusses);

    }
    /**
     * The discussions arrive through OnLocalDiscussCallBack, not through a
     * QuiclyHttpUtils.Callback.
     */
    void fetchLocalDiscuss(String courseId,OnLocalDiscussCallBack locationDiscussCallback);

    void fetchDiscussList(String courseId,QuiclyHttpUtils.Callback<DiscussResponse> callback);

    /**
     * The last timestamp is a String here but a long in queryNewDiscuss, so callers must convert
     * it to suit each method.
     */
    void fetchLatestDiscuss(String lastTimeStamp,String courseId,QuiclyHttpUtils.Callback<DiscussResponse> callback);

    void getCourseDetail(String courseId, String msessionId, QuiclyHttpUtils.Callback<WxtCourseDetailResponse> callback);

    /**
     * Paging uses the last message id the caller already holds together with a page size.
     */
    void fetchLatestMessage(String courseId, String lastMessageId,
                            int mPageSize, QuiclyHttpUtils.Callback<MessageListResponse> callback);

    void fetchHostedCourseList(QuiclyHttpUtils.Callback<ListModeHostedCourseResponse> callback);

    void fetchSignedCourseList(QuiclyHttpUtils.Callback<ListModeSignedCourseResponse> callback);

    void queryUserCourse(String date, String format, QuiclyHttpUtils.Callback<MyCourseCalendarResponse> callback);

    void start(String cid, QuiclyHttpUtils.Callback<LiveCourseResponse> callback);

    /**
     * There is no callback, so the caller gets no outcome for this call.
     */
    void setDiscussReplayed(String id);

    void sendOneUpVote(String messageId, QuiclyHttpUtils.Callback<BaseResponse> callback);

    void getUpVoteCount(String courseId, QuiclyHttpUtils.Callback<UpVoteCountResponse> callback);

    /**
     * Takes the last message id the caller holds, like fetchLatestMessage, but without a page
     * size.
     */
    void polling(String courseId, String lastMessageId, QuiclyHttpUtils.Callback<WXTPollingResponse> callback);

    void fetchPrerecordMessage(String courseId, QuiclyHttpUtils.Callback<PrerecordMessageResponse> callback);

    void sendDiscuss(String courseId, String content, QuiclyHttpUtils.Callback<BaseResponse> callback);

    /**
     * A voice reply carries a token, a duration and a realTimeVoiceKey as well as the discuss and
     * course ids. Its result is a SendReplyResponse, while a text reply yields a plain
     * BaseResponse.
     */
    void sendVoiceReply(String discussId, String courseId, CourseRole role, String token,
                        int timeLen, final String realTimeVoiceKey, QuiclyHttpUtils.Callback<SendReplyResponse> callback);

    void sendTextReply(String discussId, final String courseId, CourseRole role, String content, QuiclyHttpUtils.Callback<BaseResponse> callback);

    void queryNewDiscuss(String courseId, long lastTimeStamp, QuiclyHttpUtils.Callback<DiscussResponse> callback);

    void getRewardCount(String targetId, QuiclyHttpUtils.Callback<RewardCountResponse> callback);

    void sendImageMessageFromMaterial(String imageUrl, String key, final String currentUserId, QuiclyHttpUtils.Callback<BaseResponse> callback);

    void updateMessageOrder(List<PrerecordMessage> messageList, boolean hasHostInRoom, String mCourseId, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void sendTextMessage(String courseId, String sendContent, String random, QuiclyHttpUtils.Callback<BaseResponse> sendResponseBaseCallback);

    void sendMessageToServer(String courseId, String random, int timeLen, String fileUrl, String img, int type, QuiclyHttpUtils.Callback<BaseResponse> messageResponseCallback);

    /**
     * Returns the list directly, so the lookup runs on the calling thread before the method
     * returns.
     */
    List<WXTMessage> queryLocalMessage(String courseId);

    void saveMessage(List<WXTMessage> tempList);

    List<WXTMessage> queryNewMessage(String courseId, String lastMessageId);

    void getCourseShieldReason(String courseId, String userId, QuiclyHttpUtils.Callback<ShieldReasonResponse> callback);

    void addCourseWare(final List<CourseWare> courseWareList,String courseId, QuiclyHttpUtils.Callback<SimpleResultResponse> simpleResultResponseCallback);

    void deletePreRecordMessage(PrerecordMessage mPrerecordMessage, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void requestStartSortPrerecord(String courseId, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void reward(String courseId, int rewardNum, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    /**
     * There is no callback, so leaving the room reports nothing back.
     */
    void leaveClassRoom(String courseId, String currentUserId);

    void fetchHasBindCourseWare(String mCourseId, QuiclyHttpUtils.Callback<HasBindCourseWareResponse> callback);

    void getCourseWare(String userId, QuiclyHttpUtils.Callback<GetCourseWareListResponse> callback);

    /**
     * Takes several course ids and reports the details for all of them through one callback.
     */
    void queryCourseDetailByIds(List<String> courseIdList, QuiclyHttpUtils.Callback<WXTCourseDetailListResponse> courseDetailListResponseCallback);

    void getShareInfo(String courseId, QuiclyHttpUtils.Callback<WxtDetailShareResponse> callback);
}
