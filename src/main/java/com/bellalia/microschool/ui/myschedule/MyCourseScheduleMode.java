/*
 * Marks int values used as course schedule mode constants.
 */
package com.bellalia.microschool.ui.myschedule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MyCourseScheduleMode {
}
