package com.bellalia.surveylibrary.model;

/**
 * Body of activity/invitation/surveyAnswered: which answer sheet answered the activity's survey.
 */
public class SurveyReqModel {
	private String activityId;
	private String answerId;
	private String bizId;

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}
}
