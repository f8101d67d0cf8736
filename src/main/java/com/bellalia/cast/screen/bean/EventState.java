/*
 * Immutable holder of one int state code, posted by the mirror receiver.
 */
package com.bellalia.cast.screen.bean;

public class EventState {
    private int state;

    public EventState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
