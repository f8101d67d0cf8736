package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

/**
 * Unpaged course list; data is null until set.
 */
public class WxtCourseListResponse extends BaseResponse
{
    public List<WxtCourseItemModel> data;
}
