/*
 * Reply model for both answer-detail calls in PatientAction; status fields come from BaseResponse
 * and the payload sits in data.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

public class AnswerDetailResponse extends BaseResponse {

	private static final long serialVersionUID = -87877878542786764L;
	private AnswerDetailData data;

	public AnswerDetailData getData() {
		return data;
	}

	public void setData(AnswerDetailData data) {
		this.data = data;
	}

	
}
