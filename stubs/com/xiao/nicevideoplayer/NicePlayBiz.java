// Stand-in for NicePlayBiz of the customised NiceVideoPlayer fork (not on Maven Central): the business,
// meeting and record ids a played video belongs to, kept with it by setUp().
package com.xiao.nicevideoplayer;

public class NicePlayBiz {
    public final String bizId;
    public final String meetingId;
    public final String recordId;

    public NicePlayBiz(String bizId, String meetingId, String recordId) {
        this.bizId = bizId;
        this.meetingId = meetingId;
        this.recordId = recordId;
    }
}
