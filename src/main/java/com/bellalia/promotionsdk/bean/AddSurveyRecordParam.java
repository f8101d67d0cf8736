/*
 * Holds one survey answer, keyed by survey, promotion and answer ids.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

public class AddSurveyRecordParam extends BaseModel{
	public String surveyId;
	public String promotionId;
	public String answerId;
}
