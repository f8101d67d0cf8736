package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;

/**
 * One device of a team (/company/team/queryDevices); spliceInfo is its ready-made display line.
 */
public class DeviceInfo implements Serializable {
    public String id;
    public String spliceInfo;
}
