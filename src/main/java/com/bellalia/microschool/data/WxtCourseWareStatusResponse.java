/*
 * Adds one boolean payload to the base response, and it stays false unless parsing sets it.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

/**
 * 获取是否显示课件
 */
public class WxtCourseWareStatusResponse extends BaseResponse {


    public boolean data;
}
