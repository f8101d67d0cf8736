package com.bellalia.videolink.utils.http;

import com.google.gson.JsonElement;

/**
 * The server's answer envelope: resultCode 1 is success; data is kept as parsed JSON and converted
 * to the caller's type afterwards.
 */
public class ResultBase {
    private int status;
    private int resultCode;
    private String resultMsg;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public JsonElement getData() {
        return data;
    }
}
