package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A gift that can be sent in a meeting. */
public class VMeetingGift implements Serializable {
    public String id;
    public String giftId;
    public String giftName;
    public String logoImg;
    public String resIconUrl;
    public String resAnimationUrl;
    public int imgRes;
    public int textRes;
    public int rewardNumber;
    public int rewardType;

    /** The currency of a gift price: 1 coins, else points. */
    public static String makeCurrencyName(int rewardType) {
        return rewardType == 1 ? "金币" : "积分";
    }
}
