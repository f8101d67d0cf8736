/*
 * Response wrapper on BaseResponse whose data payload is a single LiveCourse object, which may be
 * null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.LiveCourse;

public class LiveCourseResponse extends BaseResponse {
    private LiveCourse data;

    public LiveCourse getData() {
        return data;
    }

    public void setData(LiveCourse data) {
        this.data = data;
    }
}
