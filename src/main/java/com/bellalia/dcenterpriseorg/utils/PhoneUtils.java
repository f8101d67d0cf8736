/*
 * Helpers for placing a phone call through the permission helper and for hiding the soft keyboard.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bellalia.common.utils.RequesPermission;

public class PhoneUtils {

    public static void callPhone(final Activity activity, final String phoneNum){
        // Prefixes "tel:" to the number as given; callTel handles the permission request and the
        // dialing.
        callTel(activity,Uri.parse("tel:"+ phoneNum));
    }

    public static void callTel(final Activity context, final Uri uri){
        RequesPermission.requestCallPhone(context, new RequesPermission.RequestPermissionCallback() {
            @Override
            public void onResultPermission(boolean allGranted, boolean someDenied, boolean neverAskAgain) {
                // The ACTION_CALL intent is started only when every requested permission is
                // granted; otherwise nothing happens.
                if (allGranted){
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        },true);
    }

    public static void hideSoftWare(View v) {
        // A null view is ignored, and any exception from the lookup or the hide call is caught, so
        // this method does not throw.
        if (v == null)
            return;
        try {
            InputMethodManager im = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
