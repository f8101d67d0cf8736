package com.bellalia.common.http;

/**
 * The server's envelope without data: resultCode "1" is success (read as text, the way its
 * callers compare it). Subclasses declare their data.
 */
public class BaseResponse extends BaseModel {
    public String resultCode;
    public String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean isSuccess() {
        return "1".equals(resultCode);
    }

    /** For a response built on the device: marks it a success ("1") or not ("0"). */
    public void setSuccess(boolean success) {
        resultCode = success ? "1" : "0";
    }
}
