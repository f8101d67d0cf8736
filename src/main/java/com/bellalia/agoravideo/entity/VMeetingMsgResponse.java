package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Reply of chatMsgList: a page of messages and whether older ones exist. */
public class VMeetingMsgResponse implements Serializable {
    public java.util.List<VMeetingMsg> msgList;
    public boolean more;
}
