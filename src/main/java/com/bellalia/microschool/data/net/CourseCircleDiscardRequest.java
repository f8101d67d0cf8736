/*
 * Plain holder with public fields for the course, class and circle ids sent together in one
 * request.
 */
package com.bellalia.microschool.data.net;

public class CourseCircleDiscardRequest {
    public String courseId;
    public String classId;
    public String circleId;
}
