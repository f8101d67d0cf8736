/*
 * Payload PatientAction returns both for the first question and after each saved answer. It
 * carries the current question with its options, the answer sheet id that the save and submit
 * calls take back, and progress fields such as totalCount and ifFinished.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

public class GetFirstQuestionData {

	private Question question;
	private String answerSheetId;
	private String desc;
	/**
	 * Kept as a String, so it must be parsed before any arithmetic.
	 */
	private String totalCount;
	/**
	 * An int flag rather than a boolean, so callers compare it against a value the server defines.
	 */
	private int ifFinished;
	private List<Option> options;
	private String answerInput;
	/**
	 * Starts true when the object is constructed directly; whether a payload missing this key
	 * keeps true depends on how jsonToBean builds the object.
	 */
	private boolean focus = true;
	private boolean addition;
	private String surveyId;
	private String surveyTitle;

	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	public String getAnswerSheetId() {
		return answerSheetId;
	}

	public void setAnswerSheetId(String answerSheetId) {
		this.answerSheetId = answerSheetId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public int getIfFinished() {
		return ifFinished;
	}

	public void setIfFinished(int ifFinished) {
		this.ifFinished = ifFinished;
	}
	public List<Option> getOptions() {
		return options;
	}
	public void setOptions(List<Option> options) {
		this.options = options;
	}
	public String getAnswerInput() {
		return answerInput;
	}
	public void setAnswerInput(String answerInput) {
		this.answerInput = answerInput;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isAddition() {
		return addition;
	}

	public void setAddition(boolean addition) {
		this.addition = addition;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public void setSurveyTitle(String surveyTitle) {
		this.surveyTitle = surveyTitle;
	}

}
