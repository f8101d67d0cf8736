package com.bellalia.common.bean;

/** EventBus event from the video chat to the activity module (type 1: the activity with id). */
public class WwHappyRelativeEvent {
    public int type;
    public String id;

    public WwHappyRelativeEvent(int type) {
        this.type = type;
    }
}
