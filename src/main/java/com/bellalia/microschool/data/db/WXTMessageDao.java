/*
 * Saves and reloads course messages as a graph spread over several tables. Each WXTMessage row
 * points to a WXTMessageContent row, and that row points by id to at most one file, image, reply,
 * voice and video row each. Saving writes the child rows first, then the content, then the
 * message. Loading reads messages by course in ascending sendTime, and refreshWXTMessage then
 * reattaches the content and each part whose id is set. Reads get their DAOs from
 * ModelFactory.getDBModel(), while writes use DBDaoFactory. Caught errors are printed, or ignored,
 * and do not reach the caller.
 */
package com.bellalia.microschool.data.db;

import android.text.TextUtils;

import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.model.DBDaoFactory;
import com.bellalia.microschool.utils.DBUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public enum WXTMessageDao {

    INSTANCE;

    /**
     * Sorts oldest first, the opposite order to DiscussDao. Each message costs one content lookup
     * plus one lookup per set part id. For example, 10 image messages take 1 + 10 × 2 = 21
     * queries.
     */
    public List<WXTMessage> getLocalMessage(String courseId) {
        try {
            List<WXTMessage> list = ModelFactory.getDBModel().getWXTMessageDao()
                    .queryBuilder().orderBy("sendTime", true)
                    .where().eq("courseId", courseId).query();

            if (list != null) {
                for (WXTMessage message : list) {
                    refreshWXTMessage(message);
                }
            }

            // A message whose refresh failed is still in the list, with its content or parts left
            // null.
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * If no content row matches, the content is set to null. The next getFileMessageId call then
     * throws, which is caught here, so the message keeps a null content.
     */
    private void refreshWXTMessage(WXTMessage message) {
        try {
            WXTMessageContent content = ModelFactory.getDBModel().getMessageContentDao().queryForId(message.getMessageContentId());
            message.setWxtMessageContent(content);
            // Each id is checked on its own, so a voice reply with both a reply id and a voice id
            // gets both parts attached.
            if (!TextUtils.isEmpty(content.getFileMessageId())) {
                refreshMessageContentFile(content);
            }
            if (!TextUtils.isEmpty(content.getImageMessageId())) {
                refreshMessageContentImage(content);
            }
            if (!TextUtils.isEmpty(content.getReplyMessageId())) {
                refreshMessageContentReply(content);
            }
            if (!TextUtils.isEmpty(content.getVoiceMessageId())) {
                refreshMessageContentVoice(content);
            }
            if (!TextUtils.isEmpty(content.getVideoMessageId())) {
                refreshMessageContentVideo(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the four refresh methods below follow the same steps. A missing row sets the part
     * to null, and an exception leaves the part unset without stopping the other lookups.
     */
    private void refreshMessageContentVideo(WXTMessageContent content) {
        try {
            VideoMessage videoMessage = ModelFactory.getDBModel().getVideoMessageDao()
                    .queryForId(content.getVideoMessageId());
            content.setVideoMessage(videoMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageContentVoice(WXTMessageContent content) {
        try {
            VoiceMessage voiceMessage = ModelFactory.getDBModel().getVoiceMessageDao()
                    .queryForId(content.getVoiceMessageId());
            content.setVoiceMessage(voiceMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageContentReply(WXTMessageContent content) {
        try {
            ReplyMessage replyMessage = ModelFactory.getDBModel().getReplyMessageDao()
                    .queryForId(content.getReplyMessageId());
            content.setReplyMessage(replyMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageContentImage(WXTMessageContent content) {
        try {
            ImageMessage imageMessage = ModelFactory.getDBModel().getImageMessageDao()
                    .queryForId(content.getImageMessageId());
            content.setImageMessage(imageMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageContentFile(WXTMessageContent content) {
        try {
            FileMessage fileMessage = ModelFactory.getDBModel().getFileMessageDao()
                    .queryForId(content.getFileMessageId());
            content.setFileMessage(fileMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Children are saved before content so their generated ids are on the content when its row is
     * written. Content is saved before the message row. An exception ends that message's save, and
     * the loop goes on with the next message.
     */
    public void saveMessageList(List<WXTMessage> messageList) {
        for (WXTMessage message : messageList) {
            try {
                // A message without content throws at setId. The catch below skips only that
                // message.
                WXTMessageContent wxtMessageContent = message.getWxtMessageContent();
                // A new id is made on every save. Saving the same message again writes new content
                // and part rows and points the message row at them. The earlier rows are not
                // deleted here.
                String messageId = DBUtils.generateId();
                wxtMessageContent.setId(messageId);
                message.setMessageContentId(messageId);
                // Only the part that belongs to the type is written. Text and unknown types write
                // just the content and message rows.
                switch (wxtMessageContent.getMessageType()) {
                    case WXTMessageContent.TYPE_TEXT:
                        break;
                    case WXTMessageContent.TYPE_VOICE:
                        saveVoiceContent(wxtMessageContent);
                        break;
                    case WXTMessageContent.TYPE_IMAGE:
                        saveImageContent(wxtMessageContent);
                        break;
                    case WXTMessageContent.TYPE_FILE:
                        saveFileContent(wxtMessageContent);
                        break;
                    case WXTMessageContent.TYPE_VIDEO:
                        saveVideoContent(wxtMessageContent);
                        break;
                    case WXTMessageContent.TYPE_REPLY:
                        saveReplyContent(wxtMessageContent);
                        break;
                    case WXTMessageContent.TYPE_VOICE_REPLY:
                        // The reply part is written before the voice part. If the reply insert
                        // throws, the voice part, the content and the message are all left
                        // unsaved.
                        saveReplyContent(wxtMessageContent);
                        saveVoiceContent(wxtMessageContent);
                        break;
                    default:
                        break;

                }

                DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getMessageContentDao().createOrUpdate(wxtMessageContent);
                // The message key comes from the message's own id, not a generated one. Because
                // this is createOrUpdate, saving the same message again replaces its row instead
                // of adding a second one.
                DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao().createOrUpdate(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing part returns early and leaves the content's id column as it was. Otherwise the
     * same new id is set on both the part and the content before the insert, so the content row
     * written later points to it. create only inserts, so it needs generateId to return a key not
     * already in the table.
     */
    private void saveVideoContent(WXTMessageContent content) throws SQLException {
        VideoMessage videoMessage = content.getVideoMessage();
        if (videoMessage == null) {
            return;
        }

        String id = DBUtils.generateId();
        videoMessage.setId(id);
        content.setVideoMessageId(id);
        DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getVideoMessageDao().create(videoMessage);
    }

    /**
     * Follows the same steps as saveVideoContent, for the voice part.
     */
    private void saveVoiceContent(WXTMessageContent content) throws SQLException {
        VoiceMessage voiceMessage = content.getVoiceMessage();
        if (voiceMessage == null) {
            return;
        }

        String id = DBUtils.generateId();
        voiceMessage.setId(id);
        content.setVoiceMessageId(id);
        DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getVoiceMessageDao().create(voiceMessage);
    }

    private void saveReplyContent(WXTMessageContent content) throws SQLException {
        ReplyMessage replyMessage = content.getReplyMessage();
        if (replyMessage == null) {
            return;
        }

        String id = DBUtils.generateId();
        replyMessage.setId(id);
        content.setReplyMessageId(id);
        DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getReplyMessageDao().create(replyMessage);
    }

    private void saveImageContent(WXTMessageContent content) throws SQLException {
        ImageMessage imageMessage = content.getImageMessage();
        if (imageMessage == null) {
            return;
        }

        String id = DBUtils.generateId();
        imageMessage.setId(id);
        content.setImageMessageId(id);
        DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getImageMessageDao().create(imageMessage);
    }

    private void saveFileContent(WXTMessageContent content) throws SQLException {
        FileMessage fileMessage = content.getFileMessage();
        if (fileMessage == null) {
            return;
        }

        String id = DBUtils.generateId();
        fileMessage.setId(id);
        content.setFileMessageId(id);
        DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getFileMessageDao().create(fileMessage);

    }

    /**
     * A null courseId gives an empty list. A null lastMessageId gives every message of the course,
     * oldest first. Otherwise only messages sent strictly after the anchor message are returned.
     * For example, if the anchor has sendTime 1000 and rows exist at 1000 and 1500, only the row
     * at 1500 comes back, even if the row at 1000 is a different message.
     */
    public List<WXTMessage> queryNewMessage(String courseId, String lastMessageId) {
        try {
            // The DAO is fetched before the null checks, so a failure here is caught even when
            // courseId is null.
            Dao<WXTMessage, String> wxtDao = DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao();
            if (courseId == null) {
                return new ArrayList<>();
            }
            if (lastMessageId == null) {
                List<WXTMessage> list = wxtDao.queryBuilder()
                        .orderBy("sendTime", true)
                        .where().eq("courseId", courseId).query();

                if (list != null) {
                    for (WXTMessage message : list) {
                        refreshWXTMessage(message);
                    }
                }

                return list;
            }
            WXTMessage lastMessage = wxtDao.queryBuilder().where()
                    .eq("courseId", courseId)
                    .and().eq("wxt_message_id", lastMessageId).queryForFirst();
            // An anchor that is not in this course, or not stored at all, gives an empty list
            // instead of the full history.
            if (lastMessage == null) {
                return new ArrayList<>();
            }
            Long lastTime = lastMessage.getSendTime();
            List<WXTMessage> list = wxtDao.queryBuilder().orderBy("sendTime", true).where().eq("courseId", courseId).and().gt("sendTime", lastTime).query();
            if (list != null) {
                for (WXTMessage message : list) {
                    refreshWXTMessage(message);
                }
            }
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only when an SQLException was caught above.
        return new ArrayList<>();
    }

    /**
     * update writes every stored column of the object to the row with its id, not only hasRead. It
     * changes nothing when no row has that id. Exceptions are ignored without being printed.
     */
    public void saveMessageReadStatus(WXTMessage message) {
        try {
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao().update(message);
        } catch (Exception e) {

        }
    }
}
