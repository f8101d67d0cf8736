package com.bellalia.imsdk.entity.event;

/** A group screen should close. */
public class GroupFinishEvent {
}
