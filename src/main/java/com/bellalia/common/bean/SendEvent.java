package com.bellalia.common.bean;

/** EventBus event between modules: a type with its JSON payload (value, value2), or a numeric what. */
public class SendEvent {
    public int what;
    public String type;
    public String value;
    public String value2;

    public SendEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
