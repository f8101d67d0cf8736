/*
 * Describes a plugin offered in a meeting: its name, page url, notify urls for host and guests,
 * logo, owning meeting and user, and actionType.
 */
package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A plugin (mini page) offered in a meeting. */
public class PluginPackageInfoVO implements Serializable {
    public String id;
    public String sid;
    public String name;
    public String url;
    public String notifyUrl;
    public String guestNotifyUrl;
    public String meetingId;
    public String meetingNumber;
    public String userId;
    public String agoraUid;
    public String content;
    public String logoImg;
    public int actionType;
}
