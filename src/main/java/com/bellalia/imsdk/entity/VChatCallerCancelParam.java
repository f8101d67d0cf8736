package com.bellalia.imsdk.entity;

import java.io.Serializable;

/** Cancel of a video call by its caller, sent as an IM event. */
public class VChatCallerCancelParam implements Serializable {
    public int roomId;
    public String gid;
    public String fromUSerId;
}
