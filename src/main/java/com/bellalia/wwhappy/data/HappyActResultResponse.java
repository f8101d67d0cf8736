/*
 * Wraps the answer result object in data, on top of the shared fields inherited from BaseResponse.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

/**
 * 答题结果包体
 */
public class HappyActResultResponse extends BaseResponse {
 public HappyActResult data;
}
