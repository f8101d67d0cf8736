package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** Refusal of a video call, sent as an IM event. */
public class VChatRejectParam implements Serializable {
    public String roomId;
    public String gid;
    public String rejectId;
    public int reason;
}
