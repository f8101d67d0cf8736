/*
 * Plain pair of answer id and survey id, both public fields.
 */
package com.bellalia.surveylibrary.model;

public class SubmitAnswerVo {
    public String answerId;
    public String surveyId;
}
