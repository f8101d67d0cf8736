package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/**
 * Which share ways a meeting detail page offers: all but the apply activity unless the app turns
 * one off (its listener sets applyActivity on and contact, imGroup off).
 */
public class DetailShareConfig implements Serializable {
    public boolean wx = true;
    public boolean sms = true;
    public boolean contact = true;
    public boolean imGroup = true;
    public boolean copyUrl = true;
    public boolean applyActivity;
}
