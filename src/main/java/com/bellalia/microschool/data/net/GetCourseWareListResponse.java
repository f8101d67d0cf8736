/*
 * Response wrapper on BaseResponse whose data payload is a list of CourseWare entries; the list is
 * never defaulted here and may be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.CourseWare;

import java.util.List;

public class GetCourseWareListResponse extends BaseResponse {
    private List<CourseWare> data;

    public List<CourseWare> getData() {
        return data;
    }

    public void setData(List<CourseWare> data) {
        this.data = data;
    }
}
