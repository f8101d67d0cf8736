/*
 * Request body that carries a list of survey answer records; the list is stored and returned as
 * given, without copying.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class SaveRecordReq extends BaseModel {
	private List<AddSurveyRecordParam> surveyRecords;

	public List<AddSurveyRecordParam> getSurveyRecords() {
		return surveyRecords;
	}

	public void setSurveyRecords(List<AddSurveyRecordParam> surveyRecords) {
		this.surveyRecords = surveyRecords;
	}
	
}
