package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * One question of a questionnaire's detail with its options.
 */
public class QuestionListModel {
	private AnswerModel question;
	private List<AnswerModel> options;

	public AnswerModel getQuestion() {
		return question;
	}

	public List<AnswerModel> getOptions() {
		return options;
	}
}
