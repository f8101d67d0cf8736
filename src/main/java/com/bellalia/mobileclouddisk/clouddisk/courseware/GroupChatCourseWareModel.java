/*
 * Serializable data holder for one courseware entry, parsed from the detail response and changed
 * in place by the dialog after a rename or a download-permission change.
 */
package com.bellalia.mobileclouddisk.clouddisk.courseware;

import java.io.Serializable;

public class GroupChatCourseWareModel implements Serializable {
    public String id;
    public String fileId;
    public String name;
    public String groupId;
    public long creatorId;
    public String creatorName;
    public long updatorId;
    public long createTime;
    public long updateTime;
    public boolean downloadSwitch;  // true -- 允许成员下载
    public long size;
    public String mimeType;
    public String suffix;
    public String url;
    public int readCount;
    public int downloadCount;
}
