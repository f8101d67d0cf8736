/*
 * Names one element to hide by a numeric code, and the constants give the codes 1 to 7. hidInfo is
 * a plain int, so nothing limits it to that range.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class JSHidEntity {
    public static final int HID_BACK = 1;
    public static final int HID_CLOSE = 2;
    public static final int HID_TITLE = 3;
    public static final int HID_STATUSBAR = 4;
    public static final int HID_PROGRESS = 5;
    public static final int HID_GUIDEBAR = 6;
    public static final int HID_MENU = 7;

    public int hidInfo;

    public JSHidEntity() {
    }

    public JSHidEntity(int hidInfo) {
        this.hidInfo = hidInfo;
    }
}
