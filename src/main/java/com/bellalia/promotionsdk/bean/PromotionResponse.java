/*
 * Response wrapper whose data field holds the parsed PromotionInfo, read through getData.
 */
package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

public class PromotionResponse extends BaseResponse{

	private PromotionInfo data;

	public PromotionInfo getData() {
		return data;
	}

	public void setData(PromotionInfo data) {
		this.data = data;
	}

}
