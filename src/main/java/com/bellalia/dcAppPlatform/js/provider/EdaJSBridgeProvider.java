/*
 * Implements EdaJSBridge, whose methods each receive a native request and a response to fill. The
 * private helper setResponse writes the success value, result code, message and JSON data onto a
 * response in one step.
 */
package com.bellalia.dcAppPlatform.js.provider;

import com.bellalia.dcAppPlatform.js.EdaJSBridge;
import com.bellalia.dcAppPlatform.js.LightAppNativeRequest;
import com.bellalia.dcAppPlatform.js.LightAppNativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EdaJSBridgeProvider implements EdaJSBridge {
	boolean result = false;

	/**
	 * Calls the four setters in order on the given response, so a null response fails on the first
	 * call. Both success and the result code are ints, and data is passed through as given.
	 */
	private void setResponse(int success, int resultCode, String resultMsg,
			LightAppNativeResponse lightappResponse, JSONObject data)
			throws JSONException {
		lightappResponse.setSuccess(success);
		lightappResponse.setResultCode(resultCode);
		lightappResponse.setResultMsg(resultMsg);
		lightappResponse.setData(data);
	}


	@Override
    public void setTitle(LightAppNativeRequest request,
                         LightAppNativeResponse response) throws JSONException {

    }


    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException {

    }
}
