package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * A filled answer sheet: its id, when it was sent and its answered questions in order.
 */
public class AnswerDetailData {
	private String id;
	private String submitTimeStr;
	private long createTime;
	private List<AnswerDetailList> answerList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubmitTimeStr() {
		return submitTimeStr;
	}

	public void setSubmitTimeStr(String submitTimeStr) {
		this.submitTimeStr = submitTimeStr;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<AnswerDetailList> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<AnswerDetailList> answerList) {
		this.answerList = answerList;
	}
}
