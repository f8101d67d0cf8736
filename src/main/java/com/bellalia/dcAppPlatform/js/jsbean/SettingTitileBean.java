/*
 * Gathers title-bar settings in one object: five boolean hide flags, all false by default, plus a
 * title color and two progress-bar colors kept as strings.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class SettingTitileBean {
    /**
     * isHidClose : false
     * isHidBlack : false
     * isHidTitle : false
     * isHidProgress : false
     * color : white
     * progressBColor : #ffffff
     * progressFColor : #ffffff
     * isHidMenu : false
     */

    public boolean isHidClose;
    public boolean isHidBlack;
    public boolean isHidTitle;
    public boolean isHidProgress;
    /**
     * The sample above calls this color and so does the toString label, but the field itself is
     * titleColor.
     */
    public String titleColor;
    /**
     * Background and foreground progress colors, given in the sample as hex strings such as
     * #ffffff.
     */
    public String progressBColor;
    public String progressFColor;
    public boolean isHidMenu;

    @Override
    public String toString() {
        // Prints all eight fields, with the strings quoted, so a null titleColor appears as
        // color='null'.
        return "SettingTitileBean{" +
                "isHidClose=" + isHidClose +
                ", isHidBlack=" + isHidBlack +
                ", isHidTitle=" + isHidTitle +
                ", isHidProgress=" + isHidProgress +
                ", color='" + titleColor + '\'' +
                ", progressBColor='" + progressBColor + '\'' +
                ", progressFColor='" + progressFColor + '\'' +
                ", isHidMenu=" + isHidMenu +
                '}';
    }
}
