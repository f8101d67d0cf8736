/*
 * Process-wide holder for the host's WWHappyEntryAbstract. initBridge must run before
 * getWWHappyEntry, which throws NullPointerException if nothing has been set.
 */
package com.bellalia.wwhappy.bridge;

import com.bellalia.common.AppConfig;
import com.bellalia.wwhappy.WWHappy;

public class StartupBridge {
    private WWHappyEntryAbstract mWWHappyEntry;


    /**
     * The holder class delays building the singleton until getInstance first runs, and JVM class
     * initialization makes that thread-safe.
     */
    private static class StartBridgeInner {
        private static final StartupBridge INSTANCE = new StartupBridge();
    }

    private StartupBridge() {
    }

    public static StartupBridge getInstance() {
        return StartBridgeInner.INSTANCE;
    }


    public void initBridge(WWHappyEntryAbstract bridge) {
        mWWHappyEntry = bridge;
    }

    public WWHappyEntryAbstract getWWHappyEntry() {
        if (mWWHappyEntry == null) {
            throw new NullPointerException("WWHappyEntry==null，可能是没有继承或者实例化，请检查");
        }
        return mWWHappyEntry;
    }

    public String getWxtBusinessService() {
        // Joins the configured environment string with the host's request prefix.
        String envi = AppConfig.getEnvi(WWHappy.getApplicationContext(), AppConfig
                .proEnvi);
        return envi.concat(mWWHappyEntry.getBusinessRequestOrg());
    }

}
