/*
 * Holds one calendar day: a date string, a flag value, two lists of course ids, two lists of
 * course models and a boolean hasQuery. The class only stores values. Nothing here keeps the id
 * lists and the model lists in step, or derives calendarFlag from them.
 */
package com.bellalia.microschool.data.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.microschool.data.WxtCourseItemModel;

import java.util.List;

public class MyCourseCalendar {
    public static final int TYPE_HOSTED = 1;
    public static final int TYPE_SIGN = 2;
    /**
     * TYPE_BOTH is 1 + 2 = 3, so the hosted and sign values add up to the combined value. With
     * these numbers, a test such as (flag & TYPE_HOSTED) != 0 holds for 1 and 3, and (flag &
     * TYPE_SIGN) != 0 holds for 2 and 3.
     */
    public static final int TYPE_BOTH = TYPE_HOSTED + TYPE_SIGN;

    /**
     * 0为没有，1为主持，2为听讲，3为主持听讲
     */
    private int calendarFlag;

    private String courseDate;
    /**
     * The JSON key presideCourseIds fills this list even though the field name differs.
     */
    @JSONField(name = "presideCourseIds")
    private List<String> hostedCourseId;
    private List<String> signupCourseIds;


    private List<WxtCourseItemModel> hostedCourses;
    private List<WxtCourseItemModel> signCourses;

    private boolean hasQuery;


    public int getCalendarFlag() {
        return calendarFlag;
    }

    public void setCalendarFlag(int calendarFlag) {
        this.calendarFlag = calendarFlag;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public List<String> getHostedCourseId() {
        return hostedCourseId;
    }

    public void setHostedCourseId(List<String> hostedCourseId) {
        this.hostedCourseId = hostedCourseId;
    }

    public List<String> getSignupCourseIds() {
        return signupCourseIds;
    }

    public void setSignupCourseIds(List<String> signupCourseIds) {
        this.signupCourseIds = signupCourseIds;
    }

    public List<WxtCourseItemModel> getHostedCourses() {
        return hostedCourses;
    }

    public void setHostedCourses(List<WxtCourseItemModel> hostedCourses) {
        this.hostedCourses = hostedCourses;
    }

    public List<WxtCourseItemModel> getSignCourses() {
        return signCourses;
    }

    public void setSignCourses(List<WxtCourseItemModel> signCourses) {
        this.signCourses = signCourses;
    }

    public boolean isHasQuery() {
        return hasQuery;
    }

    public void setHasQuery(final boolean hasQuery) {
        this.hasQuery = hasQuery;
    }
}
