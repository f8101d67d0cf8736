/*
 * Plain lesson summary whose counts are strings while beginTime is a long.
 */
package com.bellalia.microschool.data;

public class WxtLessonItemModel {

    public String theme;
    public String courseId;
    public String signUpCount;
    public String studyCount;
    public long beginTime;

}
