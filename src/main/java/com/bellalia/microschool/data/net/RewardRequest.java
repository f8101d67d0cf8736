/*
 * Carries one reward for a course: an int amount, the courseId and an int type, all set through
 * setters. amount and type default to 0 when unset.
 */
package com.bellalia.microschool.data.net;

/**
 * Body of /learn/reward.
 */
public class RewardRequest {
    private int amount;
    private String courseId;
    private int type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
