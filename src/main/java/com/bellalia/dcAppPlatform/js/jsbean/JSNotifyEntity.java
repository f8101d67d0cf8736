/*
 * Carries one notification code, with CLOSE, BACK and REFLASH numbered 1 to 3; the int field
 * accepts any value.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class JSNotifyEntity {

    public static final int CLOSE = 1;
    public static final int BACK = 2;
    public static final int REFLASH = 3;

    public int info;

    public JSNotifyEntity() {
    }

    public JSNotifyEntity(int info) {
        this.info = info;
    }
}
