/*
 * Describes one item of a simple pop-up menu: a label, an int type, an optional icon resource, a
 * text colour, a badge count and an enabled flag. Each constructor sets a different subset of
 * these. Fields a constructor skips keep their defaults: icon 0, badge 0, enabled true and the
 * color_171717 colour.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.util.Util;

public class SimplePopItemInfo {
    private CharSequence name;
    private int type;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private int iconRes;

    /**
     * The initializer runs before every constructor body, so Util.getColor is called on each
     * construction. Constructors that take a colour then overwrite the value.
     */
    private int textColor = Util.getColor(R.color.color_171717);

    public int getMarkNum() {
        return markNum;
    }

    public void setMarkNum(int markNum) {
        this.markNum = markNum;
    }

    /**角标数量**/
    private  int  markNum;

    public SimplePopItemInfo(CharSequence name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * In this overload the third int is the icon resource.
     */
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
    /**
     * Field initializers run before any constructor body, whatever their position in the source.
     * The assignments in the constructors that take isEnabled therefore win.
     */
    private boolean isEnabled = true;


    public SimplePopItemInfo(CharSequence name, int type, int iconRes, int textColor, boolean isEnabled) {
        this.name = name;
        this.type = type;
        this.iconRes = iconRes;
        this.textColor = textColor;
        this.isEnabled = isEnabled;
    }

    /**
     * In this overload the third int is the text colour, not an icon as in the three-int forms, so
     * iconRes stays 0.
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
}
