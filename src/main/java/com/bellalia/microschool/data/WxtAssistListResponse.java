/*
 * Response wrapper whose data is a list of assistant records.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class WxtAssistListResponse extends BaseResponse
{
    public ArrayList<WxtAssistModel> data;

}
