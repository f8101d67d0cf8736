/*
 * Holds a URL together with business type, business id and user id strings.
 */
package com.bellalia.videolink.entity;

public class QrCodeCheckVO {
    public String url;
    public String bizType;
    public String bizId;
    public String userId;

}
