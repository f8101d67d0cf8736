package com.bellalia.imsdk.entity.event;

/** A setting of a group changed (type: 5 top...). */
public class GroupSettingEvent {
    public String groupId;
    public int type;

    public GroupSettingEvent(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }
}
