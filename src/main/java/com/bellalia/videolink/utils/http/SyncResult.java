package com.bellalia.videolink.utils.http;

/**
 * Result of a synchronous request: the converted data (only on resultCode 1), code and message.
 */
public class SyncResult<T> {
    private T result;
    private int resultCode;
    private String resultMsg;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
