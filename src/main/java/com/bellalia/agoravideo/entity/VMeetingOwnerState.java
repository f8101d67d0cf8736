package com.bellalia.agoravideo.entity;

import java.io.Serializable;

/** State the host saves with the meeting: shared file, music, count. */
public class VMeetingOwnerState implements Serializable {
    public String shareFile;
    public boolean sendPunchingMusic;
    public int num;
}
