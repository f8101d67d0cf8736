/*
 * Carries a meeting id, a name and a flag saying whether join tips should be shown for that
 * meeting.
 */
package com.bellalia.agoravideo.entity;

public class JoinMeetingTips {

    public String meetingId;
    public boolean isShowTips;
    public String name;
}
