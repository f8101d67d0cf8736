/*
 * Plain holder of user, company, app and device identity strings. All fields are public and unset
 * by default, and there is no validation, so any field may be null.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class IdentityEntity {
    public  String userName;
    public  String version;
    public  String appId;
    public  String openID;
    public  String companyID;
    public  String companyName;
    public  String appVersion;
    public  String platform;
    public  String serialUDID;
    public  String lightAppId;
    public  String appName;
    public  String appPackageName;
    public  String webviewType;//微信 其他


}
