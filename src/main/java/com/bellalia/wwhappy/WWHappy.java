/*
 * Holds static module state: the Application and entry bridge set by init, the current page step
 * and its description, and a timestamp for measuring gaps between events. getApplicationContext
 * returns null until init has run.
 */
package com.bellalia.wwhappy;

import android.app.Application;

import com.bellalia.wwhappy.bridge.StartupBridge;
import com.bellalia.wwhappy.bridge.WWHappyEntryAbstract;

public class WWHappy {

    private static Application applicationContext;

    public static final String moduleName = "weeksHappy";
    public static long lastEventTime = System.currentTimeMillis();
    public static  String curPageStep = "1";
    public static  String curPageStepDesc = "等待报名页";

    /**
     * Returns the milliseconds since the previous call (since class load on the first call) and
     * moves the mark forward. For example, calls at 1000 and 1500 return 500 on the second.
     */
    public static final long getStartTime() {
        long cur =System.currentTimeMillis();
        long res = cur - lastEventTime;
        lastEventTime = cur;
        return res;
    }

    public static void setCurPageStep(String pageStep,String des){
        curPageStep = pageStep;
        curPageStepDesc = des;
    }

    public static void init(Application app,WWHappyEntryAbstract entry){
        applicationContext = app;
        StartupBridge.getInstance().initBridge(entry);
    }

    public static Application getApplicationContext(){
        return applicationContext;
    }





}
