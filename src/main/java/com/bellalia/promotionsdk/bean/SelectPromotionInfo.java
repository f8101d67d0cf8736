package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseModel;

/**
 * A promotion in the choose list; index is its row, set when it is chosen and posted on EventBus.
 */
public class SelectPromotionInfo extends BaseModel {
	private String promotionId;
	private String title;
	private int index;

	public String getTitle() {
		return title;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
