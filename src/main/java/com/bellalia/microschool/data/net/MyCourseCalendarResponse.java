/*
 * Response wrapper on BaseResponse whose data payload is a list of MyCourseCalendar entries;
 * nothing defaults it, so it may be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.MyCourseCalendar;

import java.util.List;

public class MyCourseCalendarResponse extends BaseResponse {
    private List<MyCourseCalendar> data;

    public List<MyCourseCalendar> getData() {
        return data;
    }

    public void setData(List<MyCourseCalendar> data) {
        this.data = data;
    }
}
