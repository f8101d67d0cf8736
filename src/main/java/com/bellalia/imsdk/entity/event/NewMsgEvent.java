package com.bellalia.imsdk.entity.event;

/** New messages or groups arrived in a poll. */
public class NewMsgEvent {
}
