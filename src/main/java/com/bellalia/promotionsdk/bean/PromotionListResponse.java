/*
 * Wraps the server's promotion list reply: data holds a Page, and the Page's pageData lists the
 * PromotionInfo entries of that page.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * One page of promotions.
 */
public class PromotionListResponse extends BaseResponse {

	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private List<PromotionInfo> pageData;

		public List<PromotionInfo> getPageData() {
			return pageData;
		}
	}
}
