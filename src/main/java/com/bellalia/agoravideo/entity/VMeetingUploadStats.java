/*
 * Holds one participant's bitrates, frame rate and up and down network quality for a meeting.
 */
package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Network stats a participant reports. */
public class VMeetingUploadStats implements Serializable {
    public String meetingId;
    public String agoraUserId;
    public int sendBitrate;
    public int receivedBitrate;
    public int sendFrameRate;
    public int upNetworkQuality;
    public int downNetworkQuality;
}
