package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A chat message (or gift) of a meeting, as chatMsgList gives it. */
public class VMeetingMsg implements Serializable {
    public String id;
    public String bizId;
    public String bizType;
    public VMeetingMsgContent content;
    public long sendTime;
    public VMeetingMsgUser user;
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

    /** Body of a message: text, or a gift (msgType and its params JSON), or a reply. */
    public static class VMeetingMsgContent implements Serializable {
        public int msgType;
        public String text;
        public String params;
        public VMeetingReplySourceMsg sourceMsg;
    }

    public static class VMeetingMsgUser implements Serializable {
        public String id;
        public String name;
        public String headPic;
    }

    /** The message a reply answers. */
    public static class VMeetingReplySourceMsg implements Serializable {
        public String msgId;
        public String text;
        public VMeetingMsgUser user;
    }

    public static class VMeetingGiftMsg implements Serializable {
        public String giftName;
        public String resIconUrl;
    }
}
