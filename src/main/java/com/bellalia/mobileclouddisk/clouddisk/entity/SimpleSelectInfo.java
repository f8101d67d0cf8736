/*
 * Cell of the filter grid: name, type and icon come in through the constructor and are only read
 * afterwards.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

/**
 * Cell of the type-filter grid (SimpleSelectPop): label, type code, top icon, text colour and
 * enabled flag.
 */
public class SimpleSelectInfo {
    private String name;
    private int type;
    private int icon;
    /**
     * No setter exists, so every instance keeps this grey and isEnabled stays true; the colour is
     * looked up as each object is built.
     */
    private int textColor = Util.getColor(R.color.color_666666);
    private boolean isEnabled = true;

    public SimpleSelectInfo(String name, int type, int icon) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
