package com.bellalia.imsdk.entity.event;

/** Mute settings of a group changed (2001 all, 2002 one member). */
public class ForbiddenWordEvent {
    public int type;

    public ForbiddenWordEvent(int type) {
        this.type = type;
    }
}
