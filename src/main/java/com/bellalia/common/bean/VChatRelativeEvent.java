package com.bellalia.common.bean;

/** EventBus event from another module to the video chat (type 1: start the activity with id). */
public class VChatRelativeEvent {
    public int type;
    public String id;

    public VChatRelativeEvent(int type) {
        this.type = type;
    }
}
