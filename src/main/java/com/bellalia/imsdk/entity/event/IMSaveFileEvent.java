package com.bellalia.imsdk.entity.event;

/** A file was saved. */
public class IMSaveFileEvent {
}
