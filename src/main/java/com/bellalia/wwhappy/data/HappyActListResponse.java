/*
 * Response body whose data field is the list of activity items returned by the server.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

import java.util.ArrayList;

public class HappyActListResponse extends BaseResponse {

    public ArrayList<HappyItemModel> data;

}
