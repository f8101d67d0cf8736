package com.bellalia.common.http;

/** Envelope whose data is a boolean. */
public class BooleanResponse extends BaseResponse {
    public boolean data;

    public boolean isData() {
        return data;
    }
}
