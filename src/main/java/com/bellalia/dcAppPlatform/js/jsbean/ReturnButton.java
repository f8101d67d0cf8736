/*
 * Holds the return button's color, an isBack flag and a changeOnclick string. Blue, black and
 * white are given as named color constants, and toString reports only the color.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ReturnButton {
    public String color;
    public boolean isBack;
    public String changeOnclick;

    public static final String blue = "blue";
    public static final String black = "black";
    public static final String white = "white";

    public ReturnButton() {
    }

    /**
     * Sets only the color; isBack stays false and changeOnclick stays null.
     */
    public ReturnButton(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "ReturnButton{" +
                "color='" + color + '\'' +
                '}';
    }
}
