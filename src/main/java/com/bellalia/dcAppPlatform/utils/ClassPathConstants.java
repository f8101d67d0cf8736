/*
 * Holds a fully qualified class name as a string constant.
 */
package com.bellalia.dcAppPlatform.utils;

public class ClassPathConstants {
    public static final String VideoLinkUtils_ClassPath = "com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils";
}
