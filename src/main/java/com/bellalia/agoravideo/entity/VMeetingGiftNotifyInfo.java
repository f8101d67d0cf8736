package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A gift sent in a meeting, as the socket notifies it. */
public class VMeetingGiftNotifyInfo implements Serializable {
    public String id;
    public String giftId;
    public String giftName;
    public String content;
    public long sendTime;
    public String user;
    public String userName;
    public String userHead;
    public String screenId;
    public String logoImg;
    public String resIconUrl;
    public int imgRes;
    public int textRes;
    public int rewardNumber;
    public int rewardType;
}
