package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** Texts to invite someone to a meeting (copy, SMS, WeChat). */
public class InvitationText implements Serializable {
    public String copyContent;
    public String smsContent;
    public String wxContent;
    public String makeWxPage;
    public String userId;
    public String userName;
    public String userHeadPic;
}
