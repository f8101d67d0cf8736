package com.bellalia.videolink.entity;

/**
 * An invitation link and the text sent with it.
 */
public class InvitationShortUrlInfo {
    private String shortUrl;
    private String note;

    public String getShortUrl() {
        return shortUrl;
    }

    public String getNote() {
        return note;
    }
}
