/*
 * Immutable event carrying one email string, fixed when the event is built.
 */
package com.bellalia.videolink.entity.event;

public class RefreshUserEmailEvent {
    private final String email;

    public RefreshUserEmailEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
