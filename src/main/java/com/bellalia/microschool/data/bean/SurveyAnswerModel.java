/*
 * Pairs an answer id with a survey id, both held as public strings.
 */
package com.bellalia.microschool.data.bean;

/**
 * 获取问卷实体
 */
public class SurveyAnswerModel {
    public String answerId;

    public String surveyId;
}
