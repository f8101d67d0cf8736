package com.bellalia.videolink.entity;

/**
 * A province, city or district.
 */
public class AddressInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
