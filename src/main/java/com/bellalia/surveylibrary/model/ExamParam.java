/*
 * Holds the fields of one answer. These are the caller's token and user id, the answer sheet and
 * survey ids, the question's seq, and the answer as typed text or as chosen option seqs. Every
 * field is a String that is null until set, and each getter returns what its setter stored.
 */
package com.bellalia.surveylibrary.model;

/**
 * Parameters of saveAnswerAndReturnNextQuestion: the answer to one question of an answer sheet.
 */
public class ExamParam {
	/**
	 * The underscore in the field name carries into the accessors: getAccess_token and
	 * setAccess_token.
	 */
	private String access_token;
	private String userId;
	private String seq;
	private String text;
	private String answerSheetId;
	/**
	 * The chosen options are held in one String, not in a list.
	 */
	private String optionSeqs;
	private String surveyId;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAnswerSheetId() {
		return answerSheetId;
	}

	public void setAnswerSheetId(String answerSheetId) {
		this.answerSheetId = answerSheetId;
	}

	public String getOptionSeqs() {
		return optionSeqs;
	}

	public void setOptionSeqs(String optionSeqs) {
		this.optionSeqs = optionSeqs;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
