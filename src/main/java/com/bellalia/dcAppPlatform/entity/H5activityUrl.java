/*
 * Holds one activity URL string and nothing else.
 */
package com.bellalia.dcAppPlatform.entity;

public class H5activityUrl {
    public String activityUrl;

}
