/*
 * Reports a custom analytics event with the given id to Umeng, using the application context.
 */
package com.bellalia.dcAppPlatform.utils;

import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.umeng.analytics.MobclickAgent;

public class UmengUtils {

    public static void UmengEvent(String id) {
        MobclickAgent.onEvent(DcAppPlatformAppLike.getInstance().getApplication(), id);
    }
}
