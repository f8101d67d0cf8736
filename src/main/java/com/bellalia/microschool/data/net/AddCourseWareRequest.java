/*
 * Request body that pairs a course id with a list of CourseMaterial entries, filled through
 * setters before it is serialized to JSON.
 */
package com.bellalia.microschool.data.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.microschool.data.bean.CourseMaterial;

import java.util.List;

public class AddCourseWareRequest {
    private String courseId;

    /**
     * fastjson writes and reads this list under the key "coursewareList", so renaming the Java
     * field leaves the wire key unchanged.
     */
    @JSONField(name = "coursewareList")
    private List<CourseMaterial> courseMaterials;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public List<CourseMaterial> getCourseMaterials() {
        return courseMaterials;
    }

    public void setCourseMaterials(List<CourseMaterial> courseMaterials) {
        this.courseMaterials = courseMaterials;
    }
}
