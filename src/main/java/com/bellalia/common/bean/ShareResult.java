package com.bellalia.common.bean;

/** EventBus event with a share's outcome: 1 done, -1 failed, 2 cancelled. */
public class ShareResult {
    public int status;

    public ShareResult(int status) {
        this.status = status;
    }
}
