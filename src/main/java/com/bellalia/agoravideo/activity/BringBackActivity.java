/*
 * Starts an activity in a new task from the application context, and that activity finishes as
 * soon as it is created, so the launch itself is all that happens.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动后立即finish的透明Activity
 */
public class BringBackActivity extends Activity {

    public static void open(Activity activity) {
        Context appCtx = activity.getApplicationContext();
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required for
        // this startActivity call.
        appCtx.startActivity(new Intent(appCtx, BringBackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
