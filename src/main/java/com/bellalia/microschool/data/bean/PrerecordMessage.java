/*
 * Holds one prerecorded message for a course: server ids, an optional courseware position and
 * screenshot, the creation time, the send state and the message content. fastjson maps the JSON
 * keys id and coursewareId onto preRecordId and courseWareId. The constants PREPARE (0) and SENT
 * (1) pair with sendStatus, and a new instance has sendStatus 0, which equals PREPARE.
 */
package com.bellalia.microschool.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.microschool.data.db.WXTMessageContent;

public class PrerecordMessage {
    public static final int PREPARE = 0;
    public static final int SENT = 1;
    private String courseId;
    @JSONField(name = "id")
    private String preRecordId;
    @JSONField(name = "coursewareId")
    private String courseWareId;
    private String pageNum;
    /**
     * createTime is a boxed Long, so unlike the primitive fields it stays null until set.
     */
    private Long createTime;
    private int sendStatus;
    private WXTMessageContent content;
    /**
     * Starts at -1 rather than 0, so the default value differs from the first position, which is
     * index 0.
     */
    private int courseWareIndex = -1;
    private String courseWareImageUrl;


    /**
     * 课件位置
     */
    public int getCourseWareIndex() {
        return courseWareIndex;
    }

    public void setCourseWareIndex(int courseWareIndex) {
        this.courseWareIndex = courseWareIndex;
    }

    /**
     * 课件截图
     */
    public String getCourseWareImageUrl() {
        return courseWareImageUrl;
    }

    public void setCourseWareImageUrl(String courseWareImageUrl) {
        this.courseWareImageUrl = courseWareImageUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getPreRecordId() {
        return preRecordId;
    }

    public void setPreRecordId(String preRecordId) {
        this.preRecordId = preRecordId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public WXTMessageContent getContent() {
        return content;
    }

    public void setContent(final WXTMessageContent content) {
        this.content = content;
    }
}
