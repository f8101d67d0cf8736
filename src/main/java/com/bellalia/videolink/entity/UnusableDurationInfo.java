package com.bellalia.videolink.entity;

import java.util.List;

/**
 * Time of an account that cannot be used yet, in seconds, with the periods it falls in.
 */
public class UnusableDurationInfo {
    private long unusableTime;
    private List<DurationsDTO> durations;

    public long getUnusableTime() {
        return unusableTime;
    }

    public List<DurationsDTO> getDurations() {
        return durations;
    }

    public static class DurationsDTO {
        private String startTime;
        private String endTime;
        private long time;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public long getTime() {
            return time;
        }
    }
}
