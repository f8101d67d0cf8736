/*
 * Holds the app link scheme name and the launch source parameter name.
 */
package com.bellalia.dcAppPlatform.js;

public class LightAppJump {

    /** schema 启动来源的参数名 */
    public final static String SCHEMA_LAUNCH_FROM = "from";

    /** 应用打开链接的 scheme */
    public final static String SCHEMA_LAUNCH_URL = "qing";

}
