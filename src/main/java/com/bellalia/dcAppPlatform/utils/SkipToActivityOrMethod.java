/*
 * Starts an activity of this app by class name. It creates an Intent when none is given and adds
 * NEW_TASK so a non-Activity context can launch it.
 */
package com.bellalia.dcAppPlatform.utils;

import android.content.Context;
import android.content.Intent;

public class SkipToActivityOrMethod {

    public static void startActivity(Intent intent, Context context, String className) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClassName(context.getPackageName(), className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
