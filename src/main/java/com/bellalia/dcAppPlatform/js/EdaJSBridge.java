/*
 * Declares the native handlers for the script-side EdaJSBridge calls getBigPhotos and setTitle.
 * Each takes a request and a response object and may throw JSONException.
 */
package com.bellalia.dcAppPlatform.js;

import org.json.JSONException;

public interface EdaJSBridge {

    /**
     * js : $X.xui.EdaJSBridge.getBigPhotos = function(_images, index) {
     * _images :格式"["file://XXX/XXX.png","httpXxxxx...","assets/xxx.png"...]"
     * */
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException;

    /**
     * js : $X.xui.EdaJSBridge.setTitle = function(title) {
     */
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) throws JSONException;

}
