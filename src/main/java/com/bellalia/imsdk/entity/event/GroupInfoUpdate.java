/*
 * Carries a single group id as a public field, set at construction.
 */
package com.bellalia.imsdk.entity.event;

/**
 * 群信息更新事件
 */
public class GroupInfoUpdate {
    public String groupId;

    public GroupInfoUpdate(String groupId) {
        this.groupId = groupId;
    }
}
