package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** RTMP push addresses of a meeting. */
public class MeetingPushFlowVO implements Serializable {
    public String testRtmpPublishUrl;
    public String testRtmpPlayUrl;
}
