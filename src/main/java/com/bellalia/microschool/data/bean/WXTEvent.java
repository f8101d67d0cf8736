/*
 * Carries one notification: a business type string in bitType, a course id, a timestamp, an amount
 * and a status. The six BIZ_TYPE constants are the type strings to compare bitType against.
 * Compare with equals rather than ==, because a string produced at run time need not be the same
 * object as the constant.
 */
package com.bellalia.microschool.data.bean;

/**
 * 通知类
 */
public class WXTEvent {
    public static final String BIZ_TYPE_MICRO_NEW_LIVEMSG = "micro_new_livemsg";
    public static final String BIZ_TYPE_MICRO_NEW_COMMENT = "micro_new_comment";
    public static final String BIZ_TYPE_MICRO_NEW_REWARD = "micro_new_reward";
    public static final String BIZ_TYPE_MICRO_NEW_PARISE = "micro_new_parise";
    public static final String BIZ_TYPE_MICRO_UPDATE_COURSEWARE = "micro_update_courseware";
    public static final String BIZ_TYPE_MICRO_COURSE_STATUS = "micro_course_status";

    private int status;

    private String bitType;
    private String courseId;
    private long   ts;
    private int amount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBitType() {
        return bitType;
    }

    public void setBitType(String bitType) {
        this.bitType = bitType;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(final int amount) {
        this.amount = amount;
    }

    /**
     * Prints the type, course id, ts and amount, but leaves out status.
     */
    @Override
    public String toString() {
        return "WXTEvent{" +
                "bitType='" + bitType + '\'' +
                ", courseId='" + courseId + '\'' +
                ", ts=" + ts +
                ", amount=" + amount +
                '}';
    }
}
