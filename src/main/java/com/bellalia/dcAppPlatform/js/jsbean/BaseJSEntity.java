/*
 * Holds result fields whose defaults describe a successful reply: success "yes", errorCode 0,
 * isBack false.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class BaseJSEntity {
    public boolean isBack = false;
    public String success = "yes";
    public int errorCode = 0;
    public String resultMsg = "成功";

}
