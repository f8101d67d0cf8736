/*
 * Holds the answer lists of several surveys, together with the business id and source they are
 * saved under. Each field is null until its setter runs.
 */
package com.bellalia.surveylibrary.model;

import java.util.List;

/**
 * Body of survey/m/additional/saveAnswer: the answers of each survey and the business they
 * belong to.
 */
public class AdditionalAnswerListVO {
	/**
	 * One entry per survey. The list passed to setParamList is stored by reference.
	 */
	private List<AdditionalAnswerParam> paramList;
	private String businessId;
	private String businessSource;

	public List<AdditionalAnswerParam> getParamList() {
		return paramList;
	}

	public void setParamList(List<AdditionalAnswerParam> paramList) {
		this.paramList = paramList;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessSource() {
		return businessSource;
	}

	public void setBusinessSource(String businessSource) {
		this.businessSource = businessSource;
	}
}
