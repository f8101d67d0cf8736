package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * One answered question of an answer sheet: the question and the options the user chose.
 */
public class AnswerDetailList {
	private Question question;
	private List<Option> options;

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
}
