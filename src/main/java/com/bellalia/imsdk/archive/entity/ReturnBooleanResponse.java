package com.bellalia.imsdk.archive.entity;

import com.bellalia.common.http.BaseResponse;

/** Reply of a yes/no API: data true or false. */
public class ReturnBooleanResponse extends BaseResponse {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
