package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A gift someone sent in the meeting, as the socket notice gives it: who (name, head) and which gift. */
public class VMeetingGiftNotifyInfo implements Serializable {
    public String userName;
    public String userHead;
    public String giftId;

    public VMeetingGiftNotifyInfo(String userName, String userHead, String giftId) {
        this.userName = userName;
        this.userHead = userHead;
        this.giftId = giftId;
    }
}
