/*
 * Base response whose data payload is a single WxtCreatorModel profile.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class WxtUserInfoResponse extends BaseResponse {


    public WxtCreatorModel data;
}
