/*
 * Carries a single group id as a public field, set at construction.
 */
package com.bellalia.imsdk.entity.event;

public class UpdateMsgReplyUser {
    public String groupId;

    public UpdateMsgReplyUser(String groupId) {
        this.groupId = groupId;
    }
}
