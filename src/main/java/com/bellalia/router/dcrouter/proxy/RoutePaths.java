package com.bellalia.router.dcrouter.proxy;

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
public final class RoutePaths {
    public static final class MainActivity {
        public static final String THIS = "/mainactivity143501892/dcrouter/MainActivity";

        private final Bundle bundle;

        private MainActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static MainActivity create() {
            return new MainActivity(null);
        }

        public static MainActivity with(Bundle bundle) {
            return new MainActivity(bundle);
        }

        public static MainActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static MainActivity with(Activity activity) {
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
}
