package com.bellalia.imsdk.entity.event;

import java.util.Map;

/** A business notify from the IM websocket (bizType, businessType, action, bizId, param...). */
public class SocketNotifyEvent {
    public Map<String, Object> params;

    public SocketNotifyEvent(Map<String, Object> params) {
        this.params = params;
    }
}
