package com.bellalia.agoravideo.entity.event;

/** The user's balance (num of currency rewardType), for gifts in a meeting. */
public class UserMoneyEvent {
    public long num;
    public int rewardType;
}
