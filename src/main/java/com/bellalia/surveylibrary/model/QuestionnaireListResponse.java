/*
 * getData() then getPageData() gives the questionnaires of one page. Either step returns null
 * until the field is filled.
 */
package com.bellalia.surveylibrary.model;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * One page of questionnaires.
 */
public class QuestionnaireListResponse extends BaseResponse {
	private Page data;

	public Page getData() {
		return data;
	}

	/**
	 * Only pageData is kept from the page object.
	 */
	public static class Page {
		private List<QuestionnaireModel> pageData;

		public List<QuestionnaireModel> getPageData() {
			return pageData;
		}
	}
}
