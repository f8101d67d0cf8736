/*
 * Holds the reply sent back to a page's JavaScript bridge: a success flag, an error code and
 * message, and a JSON payload. Callers fill it through the setters or fail, then encode turns it
 * into one JSON string.
 */
package com.bellalia.dcAppPlatform.js;

import java.io.Serializable;

import org.json.JSONObject;

public class LightAppNativeResponse implements Serializable {

    /**
     * 1 marks a successful reply and 0 an error; it starts at 1, so a response never passed to
     * fail encodes as a success.
     */
    private int success = 1;//1.表示成功回执；0.表示错误
    private String resultMsg;//网络请求错误信息
    private int resultCode;//网络请求错误码
    private JSONObject data;// 响应结果


    /**
     * Marks the reply failed with error code 1 and the given message; data is left as it was.
     */
    public void fail(String msg) {
        this.success = 0;
        this.resultCode = 1;
        this.resultMsg = msg;
    }


    /**
     * Builds an object with the keys success, resultCode, resultMsg and data. If a put throws,
     * fail records an encoding error on this object, but the returned string is the partly filled
     * object built up to that point.
     */
    public String encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("success", this.success);
            object.put("resultCode", this.resultCode);
            object.put("resultMsg", this.resultMsg);
            object.put("data", this.data);
        } catch (Exception e) {
            fail("返回结果编码失败");
        }
        return object.toString();
    }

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

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }


}
