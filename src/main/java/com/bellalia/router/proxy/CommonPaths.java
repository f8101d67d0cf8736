/*
 * Groups three route builders: a light app screen carrying url, name and title strings, plus a QR
 * code scanner and a login screen that define no extras of their own. All three share one shape: a
 * private constructor fed by create or the with(...) overloads, a single Bundle as state, and
 * build, start and startForResult, each of which passes that bundle to a new Postcard from
 * DcRouter.build(THIS). The two builders without setters still forward any bundle given to
 * with(...), so extras received by one screen can be passed on to the next unchanged.
 */
package com.bellalia.router.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.bellalia.router.DcRouter;

/**
 * Route proxies: one nested builder per route, holding its extras in a Bundle under fixed keys
 * and sending them to the path in THIS, which DcRouter maps to the target class.
 */
public final class CommonPaths {
    public static final class ActivityLightApp {
        public static final String THIS = "/activitylightapp534599359/lightapp/ActivityLightApp";
        public static final String URL = "url";
        public static final String NAME = "name";
        public static final String TITLE = "title";

        private final Bundle bundle;

        private ActivityLightApp(Bundle bundle) {
            // Substitutes an empty Bundle for null, so the getters below return null instead of
            // throwing on a proxy made by create.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityLightApp create() {
            return new ActivityLightApp(null);
        }

        public static ActivityLightApp with(Bundle bundle) {
            return new ActivityLightApp(bundle);
        }

        public static ActivityLightApp with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityLightApp with(Activity activity) {
            // Reads the activity's own launch intent, so inside the opened screen
            // ActivityLightApp.with(this).getUrl() returns the url its caller set.
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            // Builds a fresh Postcard on every call, so each call navigates again with the same
            // bundle.
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        public final ActivityLightApp setUrl(String url) {
            // The key text matches URL, and NAME and TITLE follow the same rule for setName and
            // setTitle.
            bundle.putString("url", url);
            return this;
        }

        public final String getUrl() {
            return bundle.getString("url");
        }

        public final ActivityLightApp setName(String name) {
            bundle.putString("name", name);
            return this;
        }

        public final String getName() {
            return bundle.getString("name");
        }

        public final ActivityLightApp setTitle(String title) {
            bundle.putString("title", title);
            return this;
        }

        public final String getTitle() {
            return bundle.getString("title");
        }
    }

    public static final class ActivityQRCodeScannerUI {
        public static final String THIS = "/activityqrcodescannerui1433010051/qrcode/ActivityQRCodeScannerUI";

        private final Bundle bundle;

        private ActivityQRCodeScannerUI(Bundle bundle) {
            // No setters exist, so a proxy from create carries an empty bundle and the scanner
            // opens with no extras.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityQRCodeScannerUI create() {
            return new ActivityQRCodeScannerUI(null);
        }

        public static ActivityQRCodeScannerUI with(Bundle bundle) {
            return new ActivityQRCodeScannerUI(bundle);
        }

        public static ActivityQRCodeScannerUI with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityQRCodeScannerUI with(Activity activity) {
            // Given an activity, the proxy wraps that activity's extras, and start forwards all of
            // them to the scanner, whatever their keys.
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }
    }

    public static final class Activity_Login {
        public static final String THIS = "/activity_login483550613/login/Activity_Login";

        private final Bundle bundle;

        private Activity_Login(Bundle bundle) {
            // Follows the same null rule as the other builders; the login route likewise has no
            // typed extras.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static Activity_Login create() {
            return new Activity_Login(null);
        }

        public static Activity_Login with(Bundle bundle) {
            return new Activity_Login(bundle);
        }

        public static Activity_Login with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static Activity_Login with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            // The login screen's result reaches the activity under requestCode, as with every
            // startForResult here.
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }
    }
}
