/*
 * Response wrapper on BaseResponse whose data payload is a single WXTCourseCount object, which may
 * be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.WXTCourseCount;

public class WXTCourseCountResponse extends BaseResponse {
    private WXTCourseCount data;

    public WXTCourseCount getData() {
        return data;
    }

    public void setData(WXTCourseCount data) {
        this.data = data;
    }
}
