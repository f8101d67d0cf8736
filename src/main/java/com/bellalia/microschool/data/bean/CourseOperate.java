package com.bellalia.microschool.data.bean;

/**
 * One entry of the "more operations" list: a label and the drawable that identifies it.
 */
public class CourseOperate {
    private String name;
    private int drawableId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public CourseOperate() {
    }

    public CourseOperate(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

}
