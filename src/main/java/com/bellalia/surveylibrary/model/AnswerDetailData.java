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

	public String getSubmitTimeStr() {
		return submitTimeStr;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<AnswerDetailList> getAnswerList() {
		return answerList;
	}
}
