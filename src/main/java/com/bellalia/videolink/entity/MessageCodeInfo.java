package com.bellalia.videolink.entity;

/**
 * A verification code sent to a phone.
 */
public class MessageCodeInfo {
    private String toPhone;
    private String code;

    public String getToPhone() {
        return toPhone;
    }

    public String getCode() {
        return code;
    }
}
