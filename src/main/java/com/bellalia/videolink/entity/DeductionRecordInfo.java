/*
 * Holds one deduction record as read from the server: a title, a text and a long creation time,
 * with getters only.
 */
package com.bellalia.videolink.entity;

/**
 * One deduction record of a room account.
 */
public class DeductionRecordInfo {
    private String title;
    private String text;
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        return createTime;
    }
}
