/*
 * Event carrying the isVip flag and vipEndTime, both passed to the constructor.
 */
package com.bellalia.yiyaorencommon.Event;

public class VipMsg {

    public boolean isVip;
    public long vipEndTime;

    public VipMsg(boolean isVip, long vipEndTime) {
        this.isVip = isVip;
        this.vipEndTime = vipEndTime;
    }
}
