// Stand-in for a callback of the ShanYan (Chuanglan) one-key login SDK (not on Maven Central).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
