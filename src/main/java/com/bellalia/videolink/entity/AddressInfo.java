package com.bellalia.videolink.entity;

/**
 * A province, city or district.
 */
public class AddressInfo {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
