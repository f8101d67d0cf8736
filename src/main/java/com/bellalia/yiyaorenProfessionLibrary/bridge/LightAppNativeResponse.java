/*
 * Carries a native reply to a page call and encodes it as JSON under the keys success, resultCode,
 * resultMsg and data. The two status fields run in opposite senses: a new object has success 1 and
 * resultCode 0, and fail flips them to 0 and 1 and stores the message.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 说明：原生response
 */
@SuppressWarnings("deprecation")
public class LightAppNativeResponse implements Serializable {

    private int success = 1;// 1是成功、0是失败
    private String resultMsg;
    private int resultCode;// 1是失败、0是成功
    private JSONObject data;

    public void fail(String message) {
        this.success = 0;// 1是成功、0是失败
        this.resultCode = 1;
        this.resultMsg = message;
    }

    public String encode() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("success", success);
            jb.put("resultCode", resultCode);
            jb.put("resultMsg", resultMsg);
            // JSONObject.put with a null value drops the key, so a fresh object with no message or
            // data encodes as {"success":1,"resultCode":0}.
            jb.put("data", data);

        } catch (Exception e) {
            fail("返回结果编码失败");
        }
        return jb.toString();
    }

    /**
     * Returns the stored int, 1 or 0, not a boolean.
     */
    public int isSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

}
