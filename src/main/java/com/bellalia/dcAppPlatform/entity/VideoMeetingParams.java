/*
 * Holds a single id string for a video meeting.
 */
package com.bellalia.dcAppPlatform.entity;

public class VideoMeetingParams {
    public String id;
}
