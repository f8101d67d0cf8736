package com.bellalia.imsdk.entity.event;

/** An image should be sent to a group. */
public class SendImgEvent {
    public String groupId;

    public SendImgEvent(String groupId) {
        this.groupId = groupId;
    }
}
