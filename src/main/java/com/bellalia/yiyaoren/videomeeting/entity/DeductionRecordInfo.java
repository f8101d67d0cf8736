package com.bellalia.yiyaoren.videomeeting.entity;

/**
 * One deduction bill of a meeting room: what it was for, when, and the amount text (its last two
 * characters are the unit).
 */
public class DeductionRecordInfo {
    private String title;
    private long createTime;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
