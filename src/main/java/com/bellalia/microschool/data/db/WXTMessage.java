/*
 * Serves as the ORMLite row for table wxt_message and as the object fastjson fills from message
 * JSON. Only fields marked @DatabaseField are stored. The content object, read from JSON key
 * "content", is kept in its own table and linked by messageContentId, which WXTMessageDao sets
 * when saving and resolves when loading.
 */
package com.bellalia.microschool.data.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.microschool.data.bean.DiscussReplySource;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wxt_message")
public class WXTMessage {
    public static final int ROLE_TEACHER = 0;// 普通老师
    public static final int ROLE_ASSITANT = 1;// 助教
    private DiscussReplySource reply;

    public DiscussReplySource getReply() {
        return reply;
    }

    public void setReply(DiscussReplySource reply) {
        this.reply = reply;
    }

    /**
     * A null hasRead is reported as read (true), not as unread.
     */
    public Boolean getHasRead() {
        return hasRead == null ? true : hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    @DatabaseField
    private String clientMsgId;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    /**
     * The primary key column is wxt_message_id, so queries by id must use that column name, as
     * queryNewMessage does.
     */
    @DatabaseField(columnName = "wxt_message_id", id = true)
    private String id;

    public String getMessageContentId() {
        return messageContentId;
    }

    public void setMessageContentId(String messageContentId) {
        this.messageContentId = messageContentId;
    }

    public WXTMessageContent getWxtMessageContent() {
        return wxtMessageContent;
    }

    public void setWxtMessageContent(WXTMessageContent WXTMessageContent) {
        this.wxtMessageContent = WXTMessageContent;
    }

    /**
     * Holds the msg_content key of this message's content. saveMessageList overwrites it with a
     * freshly generated id on every save.
     */
    @DatabaseField
    private String messageContentId;

    /**
     * Carries JSON data only and has no column. It is null after a database read until
     * refreshWXTMessage sets it.
     */
    @JSONField(name = "content")
    private WXTMessageContent wxtMessageContent;

    @DatabaseField
    private String courseId;

    @DatabaseField
    private String coursewareId;

    @DatabaseField
    private String sendUserId;

    //发送消息的时间戳，毫秒表示。
    @DatabaseField
    private long sendTime;

    /**
     * Holds ROLE_TEACHER or ROLE_ASSITANT. When not set, it keeps the int default 0, which is
     * ROLE_TEACHER.
     */
    @DatabaseField
    private int role;

    /**
     * The SQL column defaults to false. The field is a Boolean so it can also hold null, which
     * getHasRead turns into true.
     */
    @DatabaseField(defaultValue = "false")
    private Boolean hasRead;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }
}
