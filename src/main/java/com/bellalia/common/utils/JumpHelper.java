package com.bellalia.common.utils;

import android.app.Activity;

/**
 * Lets the library modules ask the host app about the user: the app hands its MethodDispath in at
 * start (JumpHelper.init) and the modules call JumpHelper.method.
 */
public class JumpHelper {

    public static MethodDispath method;

    public static void init(MethodDispath dispath) {
        method = dispath;
    }

    /** The kind of host app. */
    public enum AppType {
    }

    public interface MethodDispath {
        boolean isLogin();

        AppType getAppType();

        String getUserId();

        int getUserType();

        String getToken();

        String getUserName();

        String getUserHeadPic();

        boolean isStatusBarCustomizeEnable();

        String getTelephone();

        boolean isIdentification(boolean showTip, Activity activity);

        boolean checkUserLevel(String s, String s1, Activity activity);

        String getPatientId();
    }
}
