/*
 * Payload parsed for setTitle and setMenuButton calls; only title is read here.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

public class TitleJS {
    
    public String activityId;
    public String title;
    public String type;
}
