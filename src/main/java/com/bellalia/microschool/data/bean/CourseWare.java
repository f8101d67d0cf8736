/*
 * A plain holder for one slide. It is filled through setters or by deserialization, read back
 * through getters, and has no logic of its own.
 */
package com.bellalia.microschool.data.bean;

/**
 * One slide of a course: its id, display name, image url and type.
 */
public class CourseWare {
    private String id;
    private String name;
    private String url;
    /**
     * type is a bare int whose values this class does not interpret.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
