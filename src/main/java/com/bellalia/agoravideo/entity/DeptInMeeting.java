package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** A department taking part in a meeting. */
public class DeptInMeeting implements Serializable {
    public String deptId;
    public String deptName;
}
