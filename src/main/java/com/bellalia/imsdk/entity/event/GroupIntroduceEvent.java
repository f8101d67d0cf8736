/*
 * Carries the new introduction text of a group to its listeners.
 */
package com.bellalia.imsdk.entity.event;

/** A group's introduction changed. */
public class GroupIntroduceEvent {
    public String content;

    public GroupIntroduceEvent(String content) {
        this.content = content;
    }
}
