/*
 * Per-mode switches for a meeting: which controls and pages show, what each role may do through
 * RoleConfig, and timing and decibel settings. canComment and needDbLevel derive yes/no answers
 * from these fields.
 */
package com.bellalia.agoravideo.entity;

import java.io.Serializable;
import java.util.List;

public class VMeetingModeConfig implements Serializable {
    public String id;
    public String name;
    public boolean defaultOpenCamera;
    public String description;
    public String mode;
    public boolean defaultOpenMic;
    /**
     * showCamera, showLoudSpeaker, showMic, detailPageEdit, detailPageDelete and
     * showHangupMeetingBtn start true. Every other boolean starts false.
     */
    public boolean showCamera = true;
    public boolean showLoudSpeaker = true;
    public boolean showMic = true;
    public boolean meetingNumberJoin;
    public RoleConfig publishComment;
    public RoleConfig lookComperes;
    public RoleConfig lookAudiences;
    public RoleConfig lookMeetingReport;
    public RoleConfig inviteJoin;
    public RoleConfig share;
    public boolean raiseHand;
    public boolean shareScreen;
    public boolean showInMeetingSchedule;
    public boolean showMeetingNumber;
    public boolean showInMeetingHistory;
    public boolean detailPageEdit = true;
    public boolean detailPageDelete = true;
    public boolean showBlacklist;
    public boolean manageMeeting;
    public boolean showSafeSetting;
    public boolean showHangupMeetingBtn = true;

    /**
     * 超时自动退出会议时间 s
     */
    public int overtimeLeaveDuration;

    /**
     * 声音激励
     */
    public boolean voiceExcitation;

    /**
     * 需要回调的声音分贝
     */
    public List<Integer> collectDecibelLevel;

    public long createTime;
    public long updateTime;

    public boolean canComment() {
        // Without a publishComment config, commenting is allowed. Otherwise the answer is true if
        // any role may comment, whatever the current user's role: only audience set still gives
        // true.
        if (publishComment == null) {
            return true;
        }
        return publishComment.manager
                || publishComment.compere
                || publishComment.audience;
    }

    public boolean needDbLevel() {
        // A null or empty decibel list means no decibel callbacks are needed.
        return collectDecibelLevel != null && collectDecibelLevel.size() > 0;
    }

    /**
     * One permission flag per role: manager, compere and audience.
     */
    public static class RoleConfig implements Serializable {
        public boolean manager;
        public boolean compere;
        public boolean audience;
    }
}
