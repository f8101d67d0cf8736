/*
 * Declares the calls page JavaScript can make into native code; each receives the parsed request
 * plus a LightAppNativeResponse to fill, and may throw JSONException.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import org.json.JSONException;

/**
 * 说明：JSBridge接口，用于处理js调用
 */
public interface EdaJSBridge {

    /**
     * 希望activity里面的webview设置标题
     * @param lightAppRequest 请求
     * @param lightAppNativeResponse 反馈
     * @throws JSONException JSONException
     */
     void setTitle(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppNativeResponse)
            throws JSONException;

    /**
     * Uses the same request-and-response contract as setTitle.
     */
    void getBigPhotos(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppNativeResponse)
            throws JSONException;

}
