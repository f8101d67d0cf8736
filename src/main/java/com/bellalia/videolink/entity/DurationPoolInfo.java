package com.bellalia.videolink.entity;

import java.io.Serializable;

/**
 * A duration pool account; time is in seconds.
 */
public class DurationPoolInfo implements Serializable {
    private long time;

    public long getTime() {
        return time;
    }
}
