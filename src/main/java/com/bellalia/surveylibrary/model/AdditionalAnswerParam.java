package com.bellalia.surveylibrary.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers given to one survey; type "0" a normal survey, "1" a survey of follow-up questions.
 */
public class AdditionalAnswerParam {
	private String surveyId;
	private String type;
	private List<AnswerDetail> answerList = new ArrayList<>();

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<AnswerDetail> getAnswerList() {
		return answerList;
	}

	/**
	 * A later answer to the same question (same seq) replaces the earlier one.
	 */
	public void addAnswer(AnswerDetail detail) {
		for (int i = 0; i < answerList.size(); i++) {
			String seq = answerList.get(i).getSeq();
			if (seq != null && seq.equals(detail.getSeq())) {
				answerList.set(i, detail);
				return;
			}
		}
		answerList.add(detail);
	}
}
