/*
 * Response wrapper on BaseResponse whose data payload is a list of MicroSchoolUser entries, which
 * may be null.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;

import java.util.List;

public class MSUserResponse extends BaseResponse {
    private List<MicroSchoolUser> data;

    public List<MicroSchoolUser> getData() {
        return data;
    }

    public void setData(List<MicroSchoolUser> data) {
        this.data = data;
    }
}
