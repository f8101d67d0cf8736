/*
 * Holds a status-bar style string. The constants give two known values, lightContent and default,
 * but nothing enforces them.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class StatusBarEntity {

    /**
     * type : default
     */
    public static final String LIGHTCONTENT = "lightContent";
    public static final String DEFAULT = "default";

    public String type;
}
