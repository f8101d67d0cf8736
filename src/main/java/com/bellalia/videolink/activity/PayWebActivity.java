package com.bellalia.videolink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The web page of a purchase or an agreement (room upgrade, top-up, service terms): the in-app web
 * page, started for a result when the caller waits for the purchase.
 */
public class PayWebActivity extends LightWebActivity {

    public static void openActivity(Context context, String url) {
        context.startActivity(new Intent(context, PayWebActivity.class).putExtra(INTENT_URL, url));
    }

    public static void openActivityForResult(Activity activity, int requestCode, String url) {
        activity.startActivityForResult(new Intent(activity, PayWebActivity.class).putExtra(INTENT_URL, url), requestCode);
    }
}
