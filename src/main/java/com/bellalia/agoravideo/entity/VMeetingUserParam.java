package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A user as the meeting API takes it. */
public class VMeetingUserParam implements Serializable {
    public String userId;
    public String userName;
    public String userHeadPic;
    public String telephone;
}
