/*
 * Response wrapper on BaseResponse whose data payload is a flat list of WxtCourseItemModel
 * entries, not split by status.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.List;

public class WXTCourseDetailListResponse extends BaseResponse {
    private List<WxtCourseItemModel> data;

    public List<WxtCourseItemModel> getData() {
        return data;
    }

    public void setData(List<WxtCourseItemModel> data) {
        this.data = data;
    }
}
