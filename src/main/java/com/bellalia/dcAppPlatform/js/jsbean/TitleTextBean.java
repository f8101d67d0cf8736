/*
 * Just a title string and its color, with no toString or other logic.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class TitleTextBean {
    public String title;
    public String color;
}
