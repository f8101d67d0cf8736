package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** The user's role in a meeting. */
public class UserRoleInfoVo implements Serializable {
    public int userRole;
}
