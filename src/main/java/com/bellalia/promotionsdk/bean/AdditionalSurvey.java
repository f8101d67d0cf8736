package com.bellalia.promotionsdk.bean;

/**
 * 追问的问卷
 *
 */
public class AdditionalSurvey extends NormalSurvey {
	/**
	 * 问题的个数
	 */
	public String qCount;
	
}
