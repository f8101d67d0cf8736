package com.bellalia.common.bean;

/** Upgrade information from the version API. */
public class VersionInfo {
    public String version;
    public String downloadUrl;
}
