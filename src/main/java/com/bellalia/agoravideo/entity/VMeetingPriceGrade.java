package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Minutes of each quality grade a user spent in a meeting (for billing). */
public class VMeetingPriceGrade implements Serializable {
    public String sid;
    public String meetingId;
    public String userId;
    public long audioGrade;
    public long videoSD;
    public long videoHD;
    public long videoHDP;
    public long msAudioGrade;
    public long msVideoSD;
    public long msVideoHD;
    public long msVideoHDP;

    /** Turns the milliseconds spent in each grade into whole minutes for the report. */
    public void calcUpData() {
        audioGrade = msAudioGrade / 60000;
        videoSD = msVideoSD / 60000;
        videoHD = msVideoHD / 60000;
        videoHDP = msVideoHDP / 60000;
    }
}
