package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/** A card (meeting, article...) or a message to forward into a chat. */
public class ForwardMsgInfo implements Serializable {
    public String msgId;
    public int msg_type;
    public String title;
    public String content;
    public String desc;
    public String picUrl;
    public String url;
    public String footer;
    public int style;
    public String meetingId;
    public Map<String, String> params;
}
