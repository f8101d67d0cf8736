/*
 * Immutable event carrying one name string, fixed at construction.
 */
package com.bellalia.videolink.entity.event;

public class RefreshUserNameEvent {
    private final String name;

    public RefreshUserNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
