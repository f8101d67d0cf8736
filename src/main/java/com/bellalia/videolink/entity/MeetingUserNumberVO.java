/*
 * Pairs a meeting number with a user id, both as strings.
 */
package com.bellalia.videolink.entity;

public class MeetingUserNumberVO {

    public String meetingNumber;
    public String userId;
}
