/*
 * Holds one questionnaire for reading only. It has no setters, so its fields are filled from
 * outside the methods shown.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * A questionnaire: list row (title, tags) and detail (time, app name, questions).
 */
public class QuestionnaireModel {
	private String id;
	private String title;
	private long createTime;
	private String appNameTitle;
	private List<DisplayTagModel> displayTagList;
	/**
	 * Each entry pairs one question with its options, and both are AnswerModel.
	 */
	private List<QuestionListModel> questionList;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getAppNameTitle() {
		return appNameTitle;
	}

	public List<DisplayTagModel> getDisplayTagList() {
		return displayTagList;
	}

	public List<QuestionListModel> getQuestionList() {
		return questionList;
	}
}
