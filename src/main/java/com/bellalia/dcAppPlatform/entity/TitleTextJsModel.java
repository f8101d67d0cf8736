/*
 * Groups four strings: title, color, type and activity id.
 */
package com.bellalia.dcAppPlatform.entity;

public class TitleTextJsModel {
    public String title;
    public String color;
    public String type;
    public String activityId;
}
