package com.bellalia.commonshare.bean;

/**
 * What the server gives for sharing a post: title, link, cover image, description and the WeChat
 * mini-program path.
 */
public class CommonShareUrl {
    private String title;
    private String url;
    private String cover;
    private String desc;
    private String wxPath;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getWxPath() {
        return wxPath;
    }
}
