/*
 * Success result; the constructor presets success "yes", error code 0 and the success message,
 * leaving errormsg null.
 */
package com.bellalia.dcAppPlatform.js;

public class JResult {
    public String success;
    public String resultMsg;
    public int errorCode;
    public String errormsg;

    public JResult() {
        resultMsg = "成功";
        errorCode = 0;
        success = "yes";
    }
}
