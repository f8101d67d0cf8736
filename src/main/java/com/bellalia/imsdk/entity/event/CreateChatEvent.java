package com.bellalia.imsdk.entity.event;

/** The chat picker should create a new chat for what it forwards (a card, or "wwhappy"). */
public class CreateChatEvent {
    public Object data;

    public CreateChatEvent(Object data) {
        this.data = data;
    }
}
