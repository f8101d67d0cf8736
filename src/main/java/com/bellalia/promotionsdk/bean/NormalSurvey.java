package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

/**
 * 常规的问卷
 */
public class NormalSurvey extends BaseModel{
	/**
	 * 问卷ID
	 */
	public String surveyId;
	
}
