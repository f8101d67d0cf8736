/*
 * Declares the native target of the script-side setTitle call, which receives the title text.
 */
package com.bellalia.dcAppPlatform.js;

public interface EdaJSWebview{
    /**
     * js : $X.xui.EdaJSWebview.setTitle = function(title) {
     */
    public void setTitle(String title);
}
