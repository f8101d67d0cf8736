package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A personal meeting room. */
public class PersonalMeetingInfo implements Serializable {
    public String meetingNumber;
}
