/*
 * A route proxy for the QR-code screen: its nested builder collects extras in a Bundle and sends
 * them with the route path to DcRouter, which returns an ARouter Postcard or navigates directly.
 */
package com.bellalia.android.auto.router.YiyaorenMyInfoLibraryapi.proxy;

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
public final class YiyaorenMyInfoLibraryapiPaths {
    public static final class MyQrcode_Activity {
        /**
         * Every build and navigation below starts from this path string.
         */
        public static final String THIS = "/myqrcode_activity770647570/myinfo/MyQrcode_Activity";

        private final Bundle bundle;

        private MyQrcode_Activity(Bundle bundle) {
            // A null bundle is replaced by an empty one, so build, start and startForResult never
            // pass null to with().
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static MyQrcode_Activity create() {
            return new MyQrcode_Activity(null);
        }

        /**
         * The given bundle is stored by reference, so changes the caller makes to it before
         * navigation are carried along.
         */
        public static MyQrcode_Activity with(Bundle bundle) {
            return new MyQrcode_Activity(bundle);
        }

        /**
         * A null intent, or one with no extras (getExtras returns null), falls through to an empty
         * bundle.
         */
        public static MyQrcode_Activity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static MyQrcode_Activity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        /**
         * Returns whatever navigation yields; the caller casts it if the target is not an
         * activity.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        /**
         * The requestCode comes back in the activity's onActivityResult.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }
    }
}
