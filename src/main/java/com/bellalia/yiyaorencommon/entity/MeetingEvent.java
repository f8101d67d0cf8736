/*
 * Event carrying meeting and room ids and a URL; the one-argument constructor sets only the
 * meeting id.
 */
package com.bellalia.yiyaorencommon.entity;

public class MeetingEvent {

    public String meetingId;
    public String roomId;
    public String url;

    public MeetingEvent() {
    }

    public MeetingEvent(String meetingId) {
        this.meetingId = meetingId;
    }

}
