/*
 * MyCourseScheduleActivity subclass with no members or overrides of its own.
 */
package com.bellalia.microschool.ui.myschedule;

public class MyClassScheduleActivity extends MyCourseScheduleActivity {
}
