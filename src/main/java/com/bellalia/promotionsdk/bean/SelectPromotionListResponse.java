/*
 * Wraps the server's choose-list reply: data holds a Page, and the Page's pageData lists the
 * SelectPromotionInfo entries offered on that page.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * One page of promotions to choose from.
 */
public class SelectPromotionListResponse extends BaseResponse {

	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private List<SelectPromotionInfo> pageData;

		public List<SelectPromotionInfo> getPageData() {
			return pageData;
		}
	}
}
