package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/**
 * Response with no data beyond the result code.
 */
public class SimpleResultResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The request went through and the server reported success.
     */
    public boolean isRequestSuccess() {
        return isSuccess();
    }

}
