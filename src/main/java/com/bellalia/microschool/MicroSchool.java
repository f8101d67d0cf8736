/*
 * Startup hook that the host application calls once. init stores the Application for
 * getApplicationContext, then sets up the base context, the model factory with the given contact
 * store, and the startup bridge with the host's entry class.
 */
package com.bellalia.microschool;

import android.app.Application;

import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.bridge.WXTEntryAbstract;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.model.LocalContactModel;

public class MicroSchool {
    public static void init(Application app, WXTEntryAbstract impClass,LocalContactModel localContactDao) {
        applicationContext = app;
        // base 模块中必须初始化的代码
        BaseModel.initApplicationContext(applicationContext);

        // data 模块中必须初始化的代码
        ModelFactory.init(localContactDao);

        StartupBridge.getInstance().initBridge(impClass);
    }

    private static Application applicationContext;

    /**
     * Returns null until init has run.
     */
    public static Application getApplicationContext() {
        return applicationContext;
    }
}
