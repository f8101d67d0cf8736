package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * One option of a question: seq is its number as text ("1" is A), select whether the user
 * ticked it.
 */
public class Option {
	private String seq;
	private String name;
	private List<String> picUrls;
	private boolean select;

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

	public List<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
