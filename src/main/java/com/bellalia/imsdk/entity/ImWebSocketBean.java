/*
 * An envelope with a cmd string, a request id, an ack flag, an update time and a params map. The
 * four CMD_ constants hold cmd values.
 */
package com.bellalia.imsdk.entity;

import java.util.Map;

public class ImWebSocketBean {

    public final static String CMD_MSG = "message";
    public final static String CMD_NOTIFY = "bizNotify";
    public final static String CMD_GROUP_EVENT = "groupEvent";
    public final static String CMD_EVENT = "event";


    public long lastUpdateTime;
    public String reqId;
    public String cmd;
    public boolean ack;
    public Map<String,Object> params;
}
