/*
 * A holder with one public page string, read and written directly.
 */
package com.bellalia.dcAppPlatform.utils;

public class PageInfo {
    public String page;
}
