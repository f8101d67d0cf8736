/*
 * Response wrapper on BaseResponse whose data payload is a list of CourseNotify items; nothing
 * here initializes the list, so it can be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.CourseNotify;

import java.util.List;

public class CourseNotifyResponse extends BaseResponse {
    private List<CourseNotify> data;

    public List<CourseNotify> getData() {
        return data;
    }

    public void setData(List<CourseNotify> data) {
        this.data = data;
    }
}
