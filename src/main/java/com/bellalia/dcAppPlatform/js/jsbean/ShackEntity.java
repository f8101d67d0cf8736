/*
 * Two separate start and end flags plus a data string; nothing stops both flags being true at
 * once.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class ShackEntity {
    public boolean startShack;
    public boolean endShack;
    public String data;
}
