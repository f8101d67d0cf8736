/*
 * Immutable event carrying one URL string, fixed at construction.
 */
package com.bellalia.videolink.entity.event;

public class RefreshHeadIconEvent {
    private final String url;

    public RefreshHeadIconEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
