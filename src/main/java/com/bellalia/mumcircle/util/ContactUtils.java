/*
 * Enum pairing two type constants with fixed string tags, read through getType.
 */
package com.bellalia.mumcircle.util;

public enum  ContactUtils {
    Search_Type_ID("serchtype6id"),
    Device_Type_ID("devicetype7id");

    public String type;

    ContactUtils(String type) {
        this.type=type;
    }

    public String getType(){
        return type;
    }
}
