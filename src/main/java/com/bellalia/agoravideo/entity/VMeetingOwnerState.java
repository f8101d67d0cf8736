package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** State the host saves with the meeting: shared file, music, count. */
public class VMeetingOwnerState implements Serializable {
    public VMeetingDocInfo shareFile;
    public VMeetingDocInfo docInfo;
    public VMeetingHappyInfo wwHappyInfo;
    public VMeetingHappyInfo sendPunchingMusic;
    public String num;

    /** A document the host shares (viewer urls for host and guests). */
    public static class VMeetingDocInfo implements Serializable {
        public String sendUserId;
        public String managerUrl;
        public String clientUrl;
    }

    /** A quiz (WWHappy) the host runs. */
    public static class VMeetingHappyInfo implements Serializable {
        public String sendUserId;
        public String punchingActId;
    }
}
