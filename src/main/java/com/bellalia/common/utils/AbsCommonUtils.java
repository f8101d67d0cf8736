package com.bellalia.common.utils;

import android.content.Context;

import com.bellalia.common.BellaLiaApplication;

public class AbsCommonUtils {

    /** Whether the user accepted the privacy policy, as the application says; false for any other Application. */
    public static boolean isAgreePrivacyPolicy(Context context) {
        if (context == null) return false;
        Context app = context.getApplicationContext();
        return app instanceof BellaLiaApplication && ((BellaLiaApplication) app).isAgreePrivacyPolicy();
    }
}
