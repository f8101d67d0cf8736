/*
 * Declares the course operations the classroom code relies on: notices, discussions and replies,
 * messages and their order, courseware, up-votes, rewards, polling, sharing and course detail.
 * Most calls take a course id and report back through a QuiclyHttpUtils.Callback typed to the
 * response class they expect. A few work differently: fetchLocalDiscuss answers through its own
 * list callback, queryLocalMessage and queryNewMessage return their lists directly, and
 * setDiscussReplayed, saveMessage and leaveClassRoom give the caller no result at all.
 */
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

public interface CourseModel {

    void fetchNotifyList(String courseId, long startTime,
                         QuiclyHttpUtils.Callback<CourseNotifyResponse> callback);


    /**
     * Ending a course takes the user id as well as the course id, whereas start takes only the
     * course id and answers with a LiveCourseResponse instead of a BaseResponse.
     */
    void endCourse(String userId, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback);
    /**
     * Receives a plain List of Discuss rows with no success flag or raw JSON, so the receiver has
     * to handle an empty or null list itself.
     */
    interface OnLocalDiscussCallBack{
        void onLocalDiscussLoad(List<Discuss> discusses);

    }
    void fetchLocalDiscuss(String courseId,OnLocalDiscussCallBack locationDiscussCallback);

    /**
     * Three calls return a DiscussResponse and differ only in their key: none here, a discuss id
     * in fetchLatestDiscuss, and a long timestamp in queryNewDiscuss.
     */
    void fetchDiscussList(String courseId,QuiclyHttpUtils.Callback<DiscussResponse> callback);

    /**
     * discussId is the discuss the list continues from. It is sent as msgId.
     */
    void fetchLatestDiscuss(String courseId,String discussId,QuiclyHttpUtils.Callback<DiscussResponse> callback);

    void getCourseDetail(String courseId, String msessionId, QuiclyHttpUtils.Callback<WxtCourseDetailResponse> callback);

    /**
     * Paging uses the last message id the caller already holds together with a load type.
     */
    void fetchLatestMessage(String courseId, String lastMessageId,
                            int type, QuiclyHttpUtils.Callback<MessageListResponse> callback);

    /**
     * The hosted and signed list calls take no ids at all, only the callback.
     */
    void fetchHostedCourseList(QuiclyHttpUtils.Callback<ListModeHostedCourseResponse> callback);

    void fetchSignedCourseList(QuiclyHttpUtils.Callback<ListModeSignedCourseResponse> callback);

    /**
     * Both filters are passed as Strings, so any date or status formatting is done by the caller.
     */
    void queryUserCourse(String date, String status, QuiclyHttpUtils.Callback<MyCourseCalendarResponse> callback);

    void start(String courseId, QuiclyHttpUtils.Callback<LiveCourseResponse> callback);

    /**
     * No callback is taken, so the caller cannot learn whether marking the discuss succeeded.
     */
    void setDiscussReplayed(String id);

    /**
     * Sends a single up-vote; the running total is read back separately through getUpVoteCount.
     */
    void sendOneUpVote(String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback);

    void getUpVoteCount(String courseId, QuiclyHttpUtils.Callback<UpVoteCountResponse> callback);

    /**
     * Takes the learn record id, not a message id.
     */
    void polling(String courseId, String learnRecordId, QuiclyHttpUtils.Callback<WXTPollingResponse> callback);

    void fetchPrerecordMessage(String courseId, QuiclyHttpUtils.Callback<PrerecordMessageResponse> callback);

    void sendDiscuss(String content, String courseId, QuiclyHttpUtils.Callback<BaseResponse> callback);

    /**
     * A voice reply carries the local file, a duration and the uploaded url as well as the discuss
     * and course ids. Its result is a SendReplyResponse, while a text reply yields a plain
     * BaseResponse.
     */
    void sendVoiceReply(String discussId, String courseId, CourseRole role, String localUrl,
                        int timeLen, final String url, QuiclyHttpUtils.Callback<SendReplyResponse> callback);

    void sendTextReply(String discussId, final String courseId, CourseRole role, String content, QuiclyHttpUtils.Callback<BaseResponse> callback);

    void queryNewDiscuss(String courseId, long lastTimeStamp, QuiclyHttpUtils.Callback<DiscussResponse> callback);

    /**
     * Reads the reward count; reward sends an int rewardNum and answers only with a BaseResponse.
     */
    void getRewardCount(String courseId, QuiclyHttpUtils.Callback<RewardCountResponse> callback);

    /**
     * This call and the two message-sending calls below it all take a courseware id next to the
     * course id.
     */
    void sendImageMessageFromMaterial(String imageUrl, String courseId, final String coursewareId, QuiclyHttpUtils.Callback<BaseResponse> callback);

    /**
     * Takes the whole PrerecordMessage list plus a changeTop flag rather than a single moved item.
     */
    void updateMessageOrder(List<PrerecordMessage> messageList, boolean changeTop, String mCourseId, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void sendTextMessage(String content, String courseId, String coursewareId, QuiclyHttpUtils.Callback<BaseResponse> sendResponseBaseCallback);

    /**
     * Carries both a remote url and a local path, an int second value and an int messageType, so
     * one call serves several message kinds.
     */
    void sendMessageToServer(String url, String localUrl, int second, String courseId, String coursewareId, int messageType, QuiclyHttpUtils.Callback<BaseResponse> messageResponseCallback);

    /**
     * These three return their lists directly, so each call blocks its caller until the list is
     * built.
     */
    List<WXTMessage> queryLocalMessage(String courseId);

    void saveMessage(List<WXTMessage> tempList);

    List<WXTMessage> queryNewMessage(String courseId, String lastMessageId);

    void getCourseShieldReason(String courseId, String userId, QuiclyHttpUtils.Callback<ShieldReasonResponse> callback);

    /**
     * Answers with a SimpleResultResponse, unlike the BaseResponse used by most send calls.
     */
    void addCourseWare(final List<CourseWare> courseWareList,String courseId, QuiclyHttpUtils.Callback<SimpleResultResponse> simpleResultResponseCallback);

    /**
     * Deletion is given the PrerecordMessage object itself, not an id.
     */
    void deletePreRecordMessage(PrerecordMessage mPrerecordMessage, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void requestStartSortPrerecord(String courseId, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    void reward(String courseId, int rewardNum, QuiclyHttpUtils.Callback<BaseResponse> baseResponseCallback);

    /**
     * Takes the same learn record id as polling and returns nothing to the caller.
     */
    void leaveClassRoom(String courseId, String learnRecordId);

    void fetchHasBindCourseWare(String mCourseId, QuiclyHttpUtils.Callback<HasBindCourseWareResponse> callback);

    void getCourseWare(String courseId, QuiclyHttpUtils.Callback<GetCourseWareListResponse> callback);

    /**
     * Covers many course ids with one call and one response.
     */
    void queryCourseDetailByIds(List<String> courseIdList, QuiclyHttpUtils.Callback<WXTCourseDetailListResponse> courseDetailListResponseCallback);

    void getShareInfo(String courseId, QuiclyHttpUtils.Callback<WxtDetailShareResponse> callback);
}
