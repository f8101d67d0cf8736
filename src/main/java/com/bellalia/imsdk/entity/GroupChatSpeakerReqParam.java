/*
 * A plain holder for a user id and a group id, gid.
 */
package com.bellalia.imsdk.entity;

public class GroupChatSpeakerReqParam {

    public String userId;
    public String gid;
}
