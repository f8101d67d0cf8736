package com.bellalia.promotionsdk.bean;

import com.bellalia.common.http.BaseResponse;

/**
 * Answer to opening a red packet: data is the amount received.
 */
public class RedPicketResponse extends BaseResponse {

	private int data;

	public int getData() {
		return data;
	}
}
