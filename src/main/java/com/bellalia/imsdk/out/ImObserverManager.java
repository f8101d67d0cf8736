package com.bellalia.imsdk.out;

/** Holds the host app's IM listener (set through ImSdk.setImSdkListener). */
public class ImObserverManager {
    public static OnImSdkListener imSdkListener;
}
