/*
 * Plain holder of string fields naming the user, company, app, platform, device serial and webview
 * type, all null until assigned.
 */
package com.bellalia.yiyaorencommon.entity;

public class IdentityEntity {

    public String userName;
    public String companyName;
    public String companyID;
    public String openID;
    public String version;
    public String appVersion;
    public String appId;
    public String lightAppId;
    public String appPackageName;
    public String appName;
    public String platform;
    public String serialUDID;
    public String webviewType;
}
