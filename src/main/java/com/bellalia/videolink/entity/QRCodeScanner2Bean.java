/*
 * Result holder with a numeric code, a message and a detail message.
 */
package com.bellalia.videolink.entity;

public class QRCodeScanner2Bean {
    public int resultCode;
    public String resultMsg;
    public String detailMsg;
}
