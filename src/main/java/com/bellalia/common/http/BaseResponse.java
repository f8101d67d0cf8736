package com.bellalia.common.http;

import java.io.Serializable;

/** The server's envelope without data: resultCode 1 is success. Subclasses declare their data. */
public class BaseResponse implements Serializable {
    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isSuccess() {
        return resultCode == 1;
    }
}
