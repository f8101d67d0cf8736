/*
 * Keeps the Application in a static field and builds service addresses from the environment
 * AppConfig reports for it; both getters throw NullPointerException until initApplicationContext
 * has run.
 */
package com.bellalia.microschool.base;

import android.app.Application;

import com.bellalia.common.AppConfig;

public class BaseModel {

    private static Application sApplication;

    /**
     * 初始化在你项目中的Application onCreate里
     * @param application
     */
    public static void initApplicationContext(Application application) {
        BaseModel.sApplication = application;
    }

    protected String getBaseUrl() {
        if (sApplication == null) {
            throw new NullPointerException("please init base model in your application");
        }
        String appEnd = AppConfig.getEnvi(sApplication, AppConfig.proEnvi);
        // Appends /micro-school to the environment root that getAppEnd also returns.
        return appEnd.concat("/micro-school");
    }

    protected String getAppEnd() {
        if (sApplication == null) {
            throw new NullPointerException("please init base model in your application");
        }
        return AppConfig.getEnvi(sApplication, AppConfig.proEnvi);
    }
}
