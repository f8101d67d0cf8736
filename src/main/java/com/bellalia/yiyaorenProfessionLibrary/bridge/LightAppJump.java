/*
 * Names two scheme parameter keys, "from" and "qing", as constants.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

/**
 * 说明：轻应用跳转
 */
public class LightAppJump {

    public static final String SCHEMA_LAUNCH_FROM = "from";
    public static final String SCHEMA_LAUNCH_URL = "qing";

}
