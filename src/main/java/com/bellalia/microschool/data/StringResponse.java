/*
 * Response wrapper whose data is one string; course creation reads its message and success flag.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class StringResponse extends BaseResponse {
    public String data;
}
