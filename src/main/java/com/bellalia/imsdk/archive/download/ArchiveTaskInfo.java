package com.bellalia.imsdk.archive.download;

/** State of one file download: 0 none, 1 waiting, 2 downloading, 3 done, 4 failed. */
public class ArchiveTaskInfo {
    public int state;
    public int downLength;
    public int totalLength;
}
