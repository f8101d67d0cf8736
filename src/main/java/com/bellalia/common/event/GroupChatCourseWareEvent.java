package com.bellalia.common.event;

/** EventBus event about the group-chat course ware list, e.g. "action_read". */
public class GroupChatCourseWareEvent {
    public String mAction;

    public GroupChatCourseWareEvent(String action) {
        this.mAction = action;
    }
}
