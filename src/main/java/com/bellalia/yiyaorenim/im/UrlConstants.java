/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellalia.yiyaorenim.im;

public class UrlConstants {
}
