package com.bellalia.microschool.data.bean;

/**
 * One survey of a course activity. intervalTime (minutes into the course) says when it is offered: -1 at the end, 0 at once.
 */
public class SurveyModel {
    private String surveyId;
    private String surveyName;
    private int number;
    private int type;
    private int intervalTime;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

}
