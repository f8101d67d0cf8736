/*
 * Pairs the discussion screen's view and presenter. The presenter sends discussions and voice or
 * text replies tagged with a CourseRole and recipient, and fetches discussions using a minTime.
 * The View receives send confirmations, the latest list, course end, and reply results, with the
 * voice reply result carrying time, recipient id and name, message id and leaveWordId.
 */
package com.bellalia.microschool.ui.classroom.discuss;

import com.bellalia.microschool.base.BaseContract;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.ui.classroom.CourseRole;

import java.util.List;

public interface DiscussContract {

    interface View extends BaseContract.View {
        void onSendDiscussSuccess();

        void onLatestLoad(List<Discuss> discussList);

        void onCourseEnd();

        void onVoiceSend(String data);

        void onReplyVoiceSuccess(final String data, final long time, final String sendTo, final int msgId, final String leaveWordId, final String sendToName);

        void onTextReplySent(final String content);
    }

    interface Presenter extends BaseContract.Presenter {
        void sendDiscuss(String courseId, String content);

        void fetchLatestDiscuss(final String courseId, final String minTime);

        void sendVoiceReply(final String courseId, final String audioPath, final CourseRole role, final String sendTo, final int duration);

        void sendTextReply(final String courseId, final String content, final CourseRole role, final String sendTo);
    }
}
