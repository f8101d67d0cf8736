/*
 * Builds ARouter route requests for ActivityCreateSimplerUnion from a Bundle that starts empty or
 * comes from a given Bundle, an Intent or an Activity's intent. The with overloads chain downward:
 * an Activity gives its Intent, and an Intent gives its extras. Each of build, start and
 * startForResult makes a new DcRouter.build call on THIS with the held bundle.
 */
package com.bellalia.router.union.proxy;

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
public final class UnionPaths {
    public static final class ActivityCreateSimplerUnion {
        public static final String THIS = "/activitycreatesimplerunion816280170/union/ActivityCreateSimplerUnion";

        /**
         * Never null: the constructor replaces null with a new empty Bundle, so each with overload
         * can pass on absent extras.
         */
        private final Bundle bundle;

        private ActivityCreateSimplerUnion(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCreateSimplerUnion create() {
            return new ActivityCreateSimplerUnion(null);
        }

        public static ActivityCreateSimplerUnion with(Bundle bundle) {
            return new ActivityCreateSimplerUnion(bundle);
        }

        /**
         * A null intent, a null activity, or an intent whose getExtras() is null all end in an
         * empty Bundle.
         */
        public static ActivityCreateSimplerUnion with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCreateSimplerUnion with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Returns the Postcard without navigating. start and startForResult each build their own
         * Postcard and do not use this one.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        /**
         * Returns whatever navigation(context) returns.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        /**
         * The result comes back to activity's onActivityResult under requestCode.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }
    }
}
