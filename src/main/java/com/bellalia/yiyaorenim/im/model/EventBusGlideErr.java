/*
 * Event that carries a list position as its only data.
 */
package com.bellalia.yiyaorenim.im.model;

public class EventBusGlideErr {
    public int position;

    public EventBusGlideErr(int position) {
        this.position = position;
    }
}
