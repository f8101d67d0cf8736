package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Reply of a department meeting QR code check. */
public class DepartmentMeetingQrResult implements Serializable {
    public String foundingUserId;
    public String meetingNumber;
}
