package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * A question or an option in a questionnaire's detail; ifRight 1 marks the right option.
 */
public class AnswerModel {
	private String seq;
	private String name;
	private int type;
	private int ifRight;
	private List<String> picUrls;

	public String getSeq() {
		return seq;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getIfRight() {
		return ifRight;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}
}
