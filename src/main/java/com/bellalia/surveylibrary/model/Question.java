/*
 * Holds one question: its seq, its text, an int type code, its pictures and its options, each with
 * a getter and setter pair.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * One question of a survey. type: 1 single choice, 2 fill in, 3 questions and answers,
 * 4 multiple choice.
 */
public class Question {
	private String seq;
	private String name;
	/**
	 * HealthConditionCorrectItemAdapter puts a letter before an option's name only when this is 1
	 * or 4.
	 */
	private int type;
	private List<String> picUrls;
	/**
	 * Each Option has its own seq, and that seq picks its letter.
	 */
	private List<Option> options;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
}
