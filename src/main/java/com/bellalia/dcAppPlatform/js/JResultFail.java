/*
 * Failure result; the constructor presets success "no", error code 1 and the failure message,
 * leaving errormsg null.
 */
package com.bellalia.dcAppPlatform.js;

public class JResultFail {
    public String success;
    public String resultMsg;
    public int errorCode;
    public String  errormsg;

    public JResultFail() {
        resultMsg = "失败";
        errorCode = 1;
        success = "no";
    }
}
