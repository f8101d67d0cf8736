/*
 * Four public strings: a file name, its type, its URL and the course id.
 */
package com.bellalia.microschool.data.bean;

/**
 * 提交课件实体类
 */
public class CourseFileRequest {
    public String name;
    public String type;
    public String url;
    public String courseId;
}
