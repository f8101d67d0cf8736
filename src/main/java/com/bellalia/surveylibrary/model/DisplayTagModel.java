package com.bellalia.surveylibrary.model;

/**
 * A tag shown on a questionnaire row.
 */
public class DisplayTagModel {
	private String tagName;

	public String getTagName() {
		return tagName;
	}
}
