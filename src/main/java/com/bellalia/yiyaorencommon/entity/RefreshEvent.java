/*
 * Event holding a refresh flag and a string tag, which are false and null by default.
 */
package com.bellalia.yiyaorencommon.entity;

public class RefreshEvent {

    public boolean refresh;
    public String tag;
}
