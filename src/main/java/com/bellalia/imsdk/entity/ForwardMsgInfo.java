package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/** A card (meeting, article...) or a message to forward into a chat. */
public class ForwardMsgInfo implements Serializable {
    /** 0 a card, 1 a message, 2 a business share (with params). */
    public int type;
    public String msgId;
    public String msg_type;
    public String title;
    public String content;
    public String desc;
    public String picUrl;
    public String url;
    public String footer;
    public int style;
    public String meetingId;
    public Map<String, String> params;

    public ForwardMsgInfo() {
    }

    public ForwardMsgInfo(int type) {
        this.type = type;
    }
}
