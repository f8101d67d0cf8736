package com.bellalia.videolink.entity;

/**
 * A light app shown in the Me tab's app grid; initialize 0 marks one that always shows.
 */
public class PersonAppInfo {
    private String appId;
    private String name;
    private String desc;
    private String pic;
    private String backgroundColor;
    private String androidProtocol;
    private int initialize;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getAndroidProtocol() {
        return androidProtocol;
    }

    public int getInitialize() {
        return initialize;
    }
}
