/*
 * One user entry as held in the users list of WxtSchoolInfoResponse.Data, though the class extends
 * BaseResponse.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class WxtSchoolData extends BaseResponse {

    public String userName;
    public String id;
    public long createTime;
    public String type;
    public String userId;

}
