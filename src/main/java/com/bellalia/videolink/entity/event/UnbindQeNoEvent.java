/*
 * Event carrying one room info reference, stored as given; with no setter, only the constructor
 * sets it.
 */
package com.bellalia.videolink.entity.event;

import com.bellalia.videolink.entity.MeetingRoomInfoV2;

public class UnbindQeNoEvent {
    private MeetingRoomInfoV2 roomInfo;

    public UnbindQeNoEvent(MeetingRoomInfoV2 roomInfo) {
        this.roomInfo = roomInfo;
    }

    public MeetingRoomInfoV2 getRoomInfo() {
        return roomInfo;
    }
}
