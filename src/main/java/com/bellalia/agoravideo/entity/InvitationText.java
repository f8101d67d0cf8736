package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Texts to invite someone to a meeting (copy, SMS, WeChat). */
public class InvitationText implements Serializable {
    public String copyContent;
    public String smsContent;
    public String wxContent;
    public String userId;
    public String userName;
    public String userHeadPic;
    public String wxPage;

    /** The WeChat page of the invitation for a meeting (wxPage with the meeting id). */
    public String makeWxPage(String meetingId) {
        if (wxPage == null) {
            return null;
        }
        return wxPage.contains("{meetingId}") ? wxPage.replace("{meetingId}", meetingId) : wxPage;
    }
}
