/*
 * Describes one course's state: ids linking it to its class, owner and learn record, plus theme,
 * form, status, start time and slide list. Callers read status directly. The only derived value is
 * isOnlyVoice, which looks at form alone.
 */
package com.bellalia.microschool.data.bean;

import java.util.List;

/**
 * The state of one course as /learn/start returns it. form: 0 slides, 1 chat only. status: 0 not started, 1 live, 2+ ended (8-10 off the shelf).
 */
public class LiveCourse {
    private String courseId;
    private String classId;
    private String ownerId;
    private String learnRecordId;
    private String theme;
    /**
     * form is compared only against 1 here, so any other value, including 0, counts as a course
     * with slides.
     */
    private int form;
    private int status;
    private long beginTime;
    /**
     * coursewareList is null until set. The getter returns the stored list itself, so changes made
     * through it reach this object.
     */
    private List<CourseWare> coursewareList;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getLearnRecordId() {
        return learnRecordId;
    }

    public void setLearnRecordId(String learnRecordId) {
        this.learnRecordId = learnRecordId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public List<CourseWare> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(List<CourseWare> coursewareList) {
        this.coursewareList = coursewareList;
    }

    /**
     * A chat-only course (form 1) has no slides, only voice and text.
     */
    public boolean isOnlyVoice() {
        // Example: form 0 gives false, form 1 gives true, form 2 gives false.
        return form == 1;
    }

}
