package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A chat message (or gift) of a meeting, as chatMsgList gives it. */
public class VMeetingMsg implements Serializable {
    public String id;
    public String bizId;
    public String bizType;
    public String content;
    public long sendTime;
    public String user;
    public String userName;
    public String userHead;
    public String screenId;
    public String giftId;
    public String giftName;
    public boolean giftPlayed;
    public int imgRes;
    public int textRes;
    public String logoImg;
    public String resIconUrl;
    public int rewardNumber;
    public int rewardType;
}
