/*
 * Plain data holder with public fields describing the device, the host app, the light app, and the
 * user and company; it has no behavior.
 */
package com.bellalia.dclightbridge.entity;

/**
 * android设备
 * serialUDID: Android设备序列号
 */
public class IdentityEntity {

    public String platform;
    public String version;
    public String webviewType;
    public String appId;
    public String serialUDID;
    public String lightAppId;
    public String userName;
    public String appName;
    public String appPackageName;
    public String appVersion;
    public String companyName;
    public String companyID;
    public String openID;

}
