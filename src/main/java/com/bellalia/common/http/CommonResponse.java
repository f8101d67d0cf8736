package com.bellalia.common.http;

/** Envelope whose data is read as text. */
public class CommonResponse extends BaseResponse {
    public String data;

    public String getData() {
        return data;
    }
}
