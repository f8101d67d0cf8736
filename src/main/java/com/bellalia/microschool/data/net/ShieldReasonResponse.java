package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/**
 * Response holding why a course was shielded.
 */
public class ShieldReasonResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
