/*
 * A plain mutable record of one chat message. It has three identifiers (id, msgId and
 * clientMsgId), sender and group fields, and sender display data. All fields are public with only
 * Java defaults, so any unset string stays null and any number stays zero.
 */
package com.bellalia.android.auto.router.YiyaorenIMapi.model;

public class ChatMsgPo {
    public int id;
    /**
     * msgId:消息号。
     */
    public String msgId;
    /**
     * clientMsgId:消息id，用于唯一标识消息。
     */
    public String clientMsgId;
    /**
     * fromUserId: 发送人。
     */
    public String fromUserId;

    public long sendTime;
    public int type;
    public int subType;
    public String content;

    public int status;
    public int requestState;
    public int direction;

    public String groupId;
    public String sourceId;
    public String fromClient;
    public String param;
    /**
     * isRetract, deleteFlag, onlySent and hasHandleMessage are ints rather than booleans, so any
     * integer can be stored in them.
     */
    public int isRetract;
    public int deleteFlag;
    public int onlySent;
    /**
     * 回复的msgId
     */
    public String reply;

    public int hasHandleMessage;
    public boolean inCollapse;
    public String userName;
    public String userPic;
    public int userType;

    @Override
    public String toString() {
        return "ChatMsgPo{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", clientMsgId='" + clientMsgId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", sendTime=" + sendTime +
                ", type=" + type +
                ", subType=" + subType +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", requestState=" + requestState +
                ", direction=" + direction +
                ", groupId='" + groupId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", fromClient='" + fromClient + '\'' +
                ", param='" + param + '\'' +
                ", isRetract=" + isRetract +
                ", deleteFlag=" + deleteFlag +
                ", onlySent=" + onlySent +
                ", reply='" + reply + '\'' +
                ", hasHandleMessage=" + hasHandleMessage +
                ", inCollapse=" + inCollapse +
                ", userName='" + userName + '\'' +
                ", userPic='" + userPic + '\'' +
                ", userType=" + userType +
                '}';
    }
}
