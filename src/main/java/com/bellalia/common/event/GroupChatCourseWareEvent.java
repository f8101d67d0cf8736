package com.bellalia.common.event;

/** EventBus event about the group-chat course ware list, e.g. "action_read". */
public class GroupChatCourseWareEvent {
    public String mAction;
    /** Target group of "action_forward" (read by the course ware list). */
    public String mGroupId;

    public GroupChatCourseWareEvent(String action) {
        this.mAction = action;
    }
}
