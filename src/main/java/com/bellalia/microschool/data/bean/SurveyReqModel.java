/*
 * Gathers one survey submission: the activity, the bizId it belongs to, the answering user and the
 * list of answers. It is a plain body object with no checks on any field.
 */
package com.bellalia.microschool.data.bean;

import java.util.List;

/**
 * Body of a survey answer submission.
 */
public class SurveyReqModel {
    private String activityId;
    /**
     * SurveyAnswerModel is used unqualified with no import, so it has to sit in this same package.
     */
    private List<SurveyAnswerModel> answers;
    private String bizId;
    private String userId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public List<SurveyAnswerModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<SurveyAnswerModel> answers) {
        this.answers = answers;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
