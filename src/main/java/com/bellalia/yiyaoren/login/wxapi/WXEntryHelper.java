/*
 * Keeps one shared WXEntryInterface that WeChat login result handling can read back later;
 * getInstance builds the single holder lazily, rechecking under a class lock so concurrent first
 * calls create one instance.
 */
package com.bellalia.yiyaoren.login.wxapi;

public class WXEntryHelper {

    public static WXEntryHelper INSTANCE;
    private WXEntryHelper() {
    }
    public static WXEntryHelper getInstance() {
        if(INSTANCE == null) {
            synchronized (WXEntryHelper.class) {
                if(INSTANCE == null) {
                    INSTANCE = new WXEntryHelper();
                }
            }
        }
        return INSTANCE;
    }

    private WXEntryInterface mInterface;

    public void setWXEntryInterface(WXEntryInterface variable) {
        this.mInterface = variable;
    }

    public WXEntryInterface getWXEntryInterface() {
        return mInterface;
    }
}
