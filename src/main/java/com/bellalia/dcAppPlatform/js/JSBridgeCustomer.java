/*
 * Declares only getBigPhotos, with the same request and response pair and JSONException contract
 * as the EdaJSBridge method.
 */
package com.bellalia.dcAppPlatform.js;

import org.json.JSONException;

public interface JSBridgeCustomer {

    /**
     * js : $X.xui.EdaJSBridge.getBigPhotos = function(_images, index) {
     * _images :格式"["file://XXX/XXX.png","httpXxxxx...","assets/xxx.png"...]"
     * */
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException;

}
