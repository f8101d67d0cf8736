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
}
