package com.bellalia.router.simpleImpl;

/** Kind of a dispatched event. */
public enum Event {
    URL
}
