package com.bellalia.imsdk.entity.event;

/** A group changed owner. */
public class GroupTransferEvent {
}
