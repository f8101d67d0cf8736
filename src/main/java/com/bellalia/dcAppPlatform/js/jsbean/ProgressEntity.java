/*
 * Holds the progress bar's background and foreground colors as strings.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ProgressEntity {

    public String backgroundColor;
    public String foregroundColor;
}
