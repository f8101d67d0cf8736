/*
 * Snapshot of a meeting's live state: compere, join and online counts, the online user list,
 * remaining time and flags, with meetingData holding the owner's state.
 */
package com.bellalia.agoravideo.entity;

import java.util.List;

public class VMeetingState {


    /**
     * onlineUsers : []
     * meetingId : string
     * compereNumber : 0
     * joinNumber : 0
     * volumeType : page
     */

    public String meetingId;
    public int compereNumber;
    public int joinNumber;
    public int status;
    public String volumeType;
    /**
     * 当前在线用户
     */
    public List<VMeetingUser> onlineUsers;
    /**
     * 当前在线人数
     */
    public int onlineCount;

    /**
     * 剩余时长
     */
    public int remainingTime;
    /**
     * 允许长期使用
     */
    public int allowLongTermUse;

    /**
     * 刷新用户列表
     */
    public int refreshUserList;

    public VMeetingOwnerState meetingData;
}
