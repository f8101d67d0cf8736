/*
 * Immutable event carrying one phone string, fixed when the event is built.
 */
package com.bellalia.videolink.entity.event;

public class RefreshUserPhoneEvent {
    private final String phone;

    public RefreshUserPhoneEvent(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
