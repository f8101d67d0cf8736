package com.bellalia.common.bean;

/** EventBus event: share the image at path. */
public class ShareEvent {
    public String path;

    public ShareEvent(String path) {
        this.path = path;
    }
}
