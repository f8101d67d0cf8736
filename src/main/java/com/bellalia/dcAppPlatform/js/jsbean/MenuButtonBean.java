/*
 * Describes one menu button by title, callback id, color and type, plus a nested share payload.
 * Color and type are free strings, with the values given in the field comments.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class MenuButtonBean {
    public boolean isBack;
    public String title;
    public String callBackId;
    public String color;// black  white
    public String type;// normal share
    public ShareDataBean shareData;

    @Override
    public String toString() {
        return "MenuButtonBean{" +
                "isBack=" + isBack +
                ", title='" + title + '\'' +
                ", callBackId='" + callBackId + '\'' +
                ", color='" + color + '\'' +
                ", type='" + type + '\'' +
                ", shareData=" + shareData +
                '}';
    }

    /**
     * Static nested class, so it can be built without a MenuButtonBean. It defines no toString, so
     * the outer toString prints this object in Object's default class@hash form.
     */
    public static class ShareDataBean {
        public String title;
        public String url;
        public String description;
        public String appLogo;
        public String appName;
        public String isShowExt;
    }
}
