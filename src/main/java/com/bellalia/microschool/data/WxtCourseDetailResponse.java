/*
 * Response wrapper holding one course in data; checkWxtJumpCourseOrDetail treats a null data as
 * failure.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class WxtCourseDetailResponse extends BaseResponse
{
    public WxtCourseItemModel data;
}
