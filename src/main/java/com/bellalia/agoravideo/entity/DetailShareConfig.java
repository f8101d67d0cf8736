package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Which share ways a meeting detail page offers. */
public class DetailShareConfig implements Serializable {
    public boolean wx;
    public boolean sms;
    public boolean contact;
    public boolean imGroup;
    public boolean copyUrl;
    public boolean applyActivity;
}
