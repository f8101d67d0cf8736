/*
 * Declares the paired view and presenter interfaces for the classroom screen. Presenter methods
 * take a course id and ask for messages, discussions, rewards, up-votes, surveys, share info,
 * courseware and media sends. The View methods are named as the matching receivers, with success
 * and fail variants for text, voice and survey. Most Presenter methods return void, but
 * updateProrecordMsg, queryLocalMessage and the two isFirstEnter checks return their result
 * directly.
 */
package com.bellalia.microschool.ui.classroom;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.bean.SurveyAnswerModel;
import com.bellalia.microschool.data.bean.SurveyResponse;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;

import java.util.List;

public interface ClassRoomContract {

    /**
     * Builds on BaseContract.View, so any class that implements this also supplies the base view
     * methods.
     */
    interface View extends BaseContract.View {

        void refreshCourse();

        void onRewardFetch(int reward);

        void onUpVoteFetch(int upVote);

        /**
         * hasMore mirrors the flag that fetchDiscussList takes, which lets the view carry the
         * paging state into its next request.
         */
        void onDiscussFetch(List<Discuss> discussList, boolean hasMore);

        void onCourseStartSuccess(LiveCourse course);

        void onPrerecordMessageFetch(List<PrerecordMessage> courseMessageList, int total);

        void onLatestFetch();

        void onShareInfoLoad(String wechatShareUrl);

        void onSurveyLoadSuccess(List<SurveyResponse.ActivitySurvey> surveys);

        void onSurveyLoadFail();

        /**
         * Reports two counts from a poll, the second named as those already polled.
         */
        void onPollingResult(int pollCount, int polledCount);

        void onVoiceMessageSendSuccess(int duration);

        /**
         * Overload with no duration, next to the variant above that reports the voice length.
         */
        void onVoiceMessageSendSuccess();

        void onSendTextSuccess();

        void onSendTextFail();

        void onOwnerInfoLoaded(MicroSchoolUser microSchoolUser);

        void onSendVoiceFail();

        void onCourseWareRefresh(List<CourseWare> courseWareList);

        void showStudyCoinDialog();

        void nowYouCanQuerySurvey();

        void onLocalMessageLoad(List<WXTMessage> messageList);

        void onDiscussSendSuccess();

        void onInitDiscussLoad(List<Discuss> discussList);

        void onLatestDiscussFetch(List<Discuss> discussList);
    }

    /**
     * Unlike DiscussContract.Presenter, this one does not extend BaseContract.Presenter.
     */
    interface Presenter {
        void start(String courseId);

        void leaveClassRoom(String courseId, String learnRecordId);

        void fetchRewardCount(String courseId);

        void fetchUpVoteCount(String courseId);

        /**
         * Takes the same learnRecordId that leaveClassRoom later receives for the same course.
         */
        void startCoursePolling(String courseId, final String learnRecordId);

        /**
         * lastMessageId and loadType select the slice of messages to fetch. isLoadPrevious keeps
         * the following pages loading in the same direction.
         */
        void fetchLatestMessage(final String courseId, final String lastMessageId, final int loadType, final boolean isLoadPrevious);

        void sendDiscuss(final String content, String courseId);

        void fetchDiscussList(String courseId, boolean hasMore);

        void fetchNewestDanmuList(String courseId, String messageId);

        void fetchPrerecordMessage(String courseId, int loadType);

        void sendOneUpVote(String courseId);

        /**
         * Takes both the message list and the courseware list and returns a message list built
         * from them.
         */
        List<PrerecordMessage> updateProrecordMsg(List<PrerecordMessage> messageList, List<CourseWare> courseWareList);


        void getShareInfo(String courseId);

        void getSurveyInfo(String courseId);

        void surveryAnswer(String activityId, List<SurveyAnswerModel> surveyAnswerModels, String courseId);

        void getOwnerInfo(String userId);

        void endCourse(String courseId, String anchorId);

        void sendTextMessage(String content, String courseId, String courseWareId);

        void sendVoiceMessage(String filePath, int duration, String courseId, String courseWareId);

        void refreshCourseWare(String courseId);

        void sendImageMessage(String courseId, String courseWareId, String imageUrl);

        void sendImageListMessage(String courseId, String courseWareId, List<String> compressedImages);

        void getLocalMessageList(String courseId);

        /**
         * Returns messages synchronously, while getLocalMessageList returns nothing and has
         * onLocalMessageLoad as its named counterpart.
         */
        List<WXTMessage> queryLocalMessage(String courseId, String toUser);

        boolean isFirstEnterAsTeacher();

        boolean isFirstEnterAsStudent();

        /**
         * The role passed here selects which first-entry check, teacher or student, the saved
         * guide info concerns.
         */
        void saveUserGuideInfo(CourseRole type);

        void saveMessageReadStatus(WXTMessage message);

        void senImageMedia(String imagePath, String courseId, String courseWareId);

        void senVideoMedia(String videoPath, String courseId, String courseWareId);

        void sendFileMedia(String path, String courseId, String courseWareId);

        void fetchFetchLocalDiscuss(String courseId);
    }
}
