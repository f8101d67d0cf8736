/*
 * Holds the body of one message, stored in table msg_content and also parsed from JSON.
 * messageType picks the variant. Text is kept inline in this row. Each file, image, voice, video
 * or reply part is a separate object that is read from JSON but stored in its own table, and this
 * row keeps its key in the matching *MessageId column. WXTMessageDao fills those ids when saving
 * and uses them to reattach the part objects when loading.
 */
package com.bellalia.microschool.data.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "msg_content")
public class WXTMessageContent {

    /**
     * These codes match the JSON msgType value and drive the switch in saveMessageList. TYPE_TEXT
     * saves no extra part. TYPE_VOICE_REPLY (6) saves both a reply part and a voice part.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_REPLY = 5;
    public static final int TYPE_VOICE_REPLY = 6;

    /**
     * The primary key column is msg_content_id. saveMessageList assigns it from DBUtils.generateId
     * and replaces any value from JSON.
     */
    @DatabaseField(columnName = "msg_content_id", id = true)
    private String id;

    public String getFileMessageId() {
        return fileMessageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFileMessageId(String fileMessageId) {
        this.fileMessageId = fileMessageId;
    }

    public FileMessage getFileMessage() {
        return fileMessage;
    }

    public void setFileMessage(FileMessage fileMessage) {
        this.fileMessage = fileMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getImageMessageId() {
        return imageMessageId;
    }

    public void setImageMessageId(String imageMessageId) {
        this.imageMessageId = imageMessageId;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public String getReplyMessageId() {
        return replyMessageId;
    }

    public void setReplyMessageId(String replyMessageId) {
        this.replyMessageId = replyMessageId;
    }

    public ReplyMessage getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(ReplyMessage replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getVideoMessageId() {
        return videoMessageId;
    }

    public void setVideoMessageId(String videoMessageId) {
        this.videoMessageId = videoMessageId;
    }

    public VideoMessage getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(VideoMessage videoMessage) {
        this.videoMessage = videoMessage;
    }

    public String getVoiceMessageId() {
        return voiceMessageId;
    }

    public void setVoiceMessageId(String voiceMessageId) {
        this.voiceMessageId = voiceMessageId;
    }

    public VoiceMessage getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(VoiceMessage voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    /**
     * When this is null or empty, refreshWXTMessage does no file lookup. The same rule holds for
     * the other four *MessageId columns.
     */
    @DatabaseField
    private String fileMessageId;

    /**
     * JSON key "file" with no column. After a database read it is filled only through
     * fileMessageId.
     */
    @JSONField(name = "file")
    private FileMessage fileMessage;

    //0 文本 1语音 2图像 3文件
    @JSONField(name = "msgType")
    @DatabaseField
    private int messageType;

    /**
     * Text has both a JSON key and a column, so it survives a database round trip without any
     * extra table.
     */
    @JSONField(name = "text")
    @DatabaseField
    private String textMessage;

    @DatabaseField
    private String imageMessageId;

    /**
     * JSON key "pic". Like the other part objects, it is null after a load until
     * refreshMessageContentImage sets it.
     */
    @JSONField(name = "pic")
    private ImageMessage imageMessage;

    @DatabaseField
    private String voiceMessageId;

    @JSONField(name = "voice")
    private VoiceMessage voiceMessage;

    @DatabaseField
    private String videoMessageId;

    @JSONField(name = "video")
    private VideoMessage videoMessage;

    /**
     * A TYPE_VOICE_REPLY content sets both this id and voiceMessageId when both parts are present.
     */
    @DatabaseField
    private String replyMessageId;

    /**
     * JSON key "replyMsg". It is saved for types 5 and 6 only.
     */
    @JSONField(name = "replyMsg")
    private ReplyMessage replyMessage;

}
