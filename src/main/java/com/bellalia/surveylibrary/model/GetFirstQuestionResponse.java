/*
 * Reply model for the first-question and save-answer calls, adding GetFirstQuestionData to the
 * inherited BaseResponse fields.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

public class GetFirstQuestionResponse extends BaseResponse{

	private GetFirstQuestionData data;

	public GetFirstQuestionData getData() {
		return data;
	}

	public void setData(GetFirstQuestionData data) {
		this.data = data;
	}
	
}
