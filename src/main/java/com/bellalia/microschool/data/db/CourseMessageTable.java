/*
 * An empty public class with no fields, methods or constructors of its own.
 */
package com.bellalia.microschool.data.db;

public class CourseMessageTable {
}
