/*
 * A plain body whose four string fields are filled through setters before the appeal is sent.
 * Nothing here checks them.
 */
package com.bellalia.microschool.data.net;

/**
 * Body of course/applyRequest: an appeal against a shielded or discarded course.
 */
public class CourseAppealRequest {
    /**
     * applyType is a string, not an int like the type fields elsewhere, so its values are passed
     * as text.
     */
    private String applyType;
    private String classId;
    private String content;
    private String courseId;

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
