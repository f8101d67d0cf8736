package com.bellalia.videolink.entity;

/**
 * An industry the user can pick when completing the profile.
 */
public class IndustryInfo {
    private String id;
    private String name;
    private String ename;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEname() {
        return ename;
    }
}
