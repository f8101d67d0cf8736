/*
 * Carries the new start time for one course, named by classId and courseId. The three fields are
 * set and read with no checks.
 */
package com.bellalia.microschool.data.net;

/**
 * Body of course/editStartTime.
 */
public class EditBeginTimeRequest {
    /**
     * A long, the same type as LiveCourse.beginTime.
     */
    private long beginTime;
    private String classId;
    private String courseId;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
