package com.bellalia.videolink.utils;

import com.bellalia.videolink.constants.Constants;

/**
 * Data the app loads once its SDKs are set up.
 */
public class InitData {

    /**
     * Loads the home config into Constants.HOME_CONFIG, so the tabs and pay pages find it cached.
     */
    public static void initData() {
        Constants.getHomeConfig(config -> {
        });
    }
}
