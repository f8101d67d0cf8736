package com.bellalia.imsdk.entity;

import java.io.Serializable;
import java.util.Map;

/** An IM control event as polling or the websocket brings it. */
public class EventPL implements Serializable {
    public String id;
    public String eventType;
    public long ts;
    public Map<String, String> param;

    @Override
    public String toString() {
        return "EventPL{" + eventType + ", " + id + ", " + ts + ", " + param + "}";
    }
}
