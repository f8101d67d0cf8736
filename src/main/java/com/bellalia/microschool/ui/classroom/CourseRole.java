/*
 * Three course roles, each with an index that setIndex can overwrite.
 */
package com.bellalia.microschool.ui.classroom;

public enum CourseRole {
    TEACHER(0), ASSISTANT(1), STUDENT(2);
    public int index;

    CourseRole(int index) {
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
