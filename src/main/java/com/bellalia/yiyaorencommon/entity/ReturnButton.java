/*
 * Holds a button color, an onclick string, and back and show flags; the color is a plain string,
 * with white, blue and black given as constants.
 */
package com.bellalia.yiyaorencommon.entity;

public class ReturnButton {
    public static final String white = "white";
    public static final String blue = "blue";
    public static final String black = "black";
    public String color;
    public String changeOnclick;
    public boolean isBack;
    public boolean isShow;

    /**
     * Prints only the color field.
     */
    @Override
    public String toString() {
        return "ReturnButton{" +
                "color='" + color + '\'' +
                '}';
    }

    public ReturnButton() {
    }

    public ReturnButton(String color) {
        this.color = color;
    }
}
