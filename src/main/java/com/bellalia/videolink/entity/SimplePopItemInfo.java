/*
 * Mutable model for one pop-up list entry: a label, an int type code, an icon resource, a text
 * colour, an enabled flag and a mark count, each with a getter and setter. Constructors take the
 * label and type plus some optional fields. Any field not passed keeps its default: iconRes 0, the
 * colour from R.color.color_333333, enabled true and markNum 0.
 */
package com.bellalia.videolink.entity;

import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.Utils;

public class SimplePopItemInfo{
    private CharSequence name;
    private int type;
    private int iconRes;
    /**
     * The initializer runs before every constructor body, so Utils.getColor is called even when a
     * constructor then overwrites textColor.
     */
    private int textColor = Utils.getColor(R.color.color_333333);
    private boolean isEnabled = true;
    /**
     * No constructor sets this, so it stays 0 until setMarkNum is called.
     */
    private int markNum;

    public SimplePopItemInfo(CharSequence name, int type) {
        this.name = name;
        this.type = type;
    }

    public SimplePopItemInfo(CharSequence name, int type, int iconRes) {
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
    }

    public SimplePopItemInfo(CharSequence name, int type, int iconRes, int textColor) {
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
        this.textColor = textColor;
    }

    public SimplePopItemInfo(CharSequence name, int type, int iconRes, int textColor, boolean isEnabled) {
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
        this.textColor = textColor;
        this.isEnabled = isEnabled;
    }

    /**
     * Differs from the iconRes/textColor constructor only by its last parameter type (boolean, not
     * int); iconRes stays 0 here.
     */
    public SimplePopItemInfo(CharSequence name, int type, int textColor, boolean isEnabled) {
        this.name = name;
        this.type = type;
        this.textColor = textColor;
        this.isEnabled = isEnabled;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getMarkNum() {
        return markNum;
    }

    public void setMarkNum(int markNum) {
        this.markNum = markNum;
    }
}
