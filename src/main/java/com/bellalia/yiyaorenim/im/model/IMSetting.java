/*
 * Pairs an action type, ADD or DELETE, with a count.
 */
package com.bellalia.yiyaorenim.im.model;

public class IMSetting {
    public static final int ADD = 1;
    public static final int DELETE = 2;
    public int count;
    public int type;

    public IMSetting(int type, int count) {
        this.count = count;
        this.type = type;
    }
}
