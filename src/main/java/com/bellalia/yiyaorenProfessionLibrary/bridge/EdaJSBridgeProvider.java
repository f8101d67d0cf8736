/*
 * Implements EdaJSBridge. setResponse writes all four fields of a LightAppNativeResponse in one
 * call, so a reply carries success, code, message and data set together.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsBridge实现类通道
 */
public class EdaJSBridgeProvider  implements EdaJSBridge {

    /**
     * Overwrites each field. A null jb clears any earlier data, and LightAppNativeResponse.encode
     * then omits the "data" key.
     */
    private void setResponse(int success, int resultCode, String msg,
                             LightAppNativeResponse lightAppNativeResponse, JSONObject jb)
            throws JSONException {
        lightAppNativeResponse.setSuccess(success);
        lightAppNativeResponse.setResultCode(resultCode);
        lightAppNativeResponse.setResultMsg(msg);
        lightAppNativeResponse.setData(jb);
    }

    boolean result = false;


    @Override
    public void setTitle(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppNativeResponse) throws JSONException {
    }


    @Override
    public void getBigPhotos(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppNativeResponse)
            throws JSONException {

    }
}
