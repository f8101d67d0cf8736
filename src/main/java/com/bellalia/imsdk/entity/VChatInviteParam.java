package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.List;

/** Invitation to a video call, sent as an IM event. */
public class VChatInviteParam implements Serializable {
    public String roomId;
    public String gid;
    public List<String> idList;
    public List<GroupInfo2Bean.Data.UserInfo> userList;
}
