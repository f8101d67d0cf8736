/*
 * Declares an empty class with no fields or methods.
 */
package com.bellalia.dcenterpriseorg.utils;

public class SchemeEvent {
}
