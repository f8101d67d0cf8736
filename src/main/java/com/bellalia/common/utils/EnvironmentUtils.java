package com.bellalia.common.utils;

import com.bellalia.common.AppConfig;

public class EnvironmentUtils {

    /** A name of the server environment in use, for keys kept apart per environment. */
    public static String getCurrentEnvironment() {
        return AppConfig.getCurIp().ip;
    }
}
