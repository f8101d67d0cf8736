/*
 * Wraps the article screen route in a typed builder whose single extra is a string id. Callers set
 * the id with setId and launch through start or startForResult, or call build to get the Postcard
 * and finish it themselves. The opened screen can wrap its own activity with with(activity) and
 * call getId to read the value back.
 */
package com.bellalia.router.patientCommunity.proxy;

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
public final class PatientCommunityPaths {
    public static final class ArticleActivity {
        public static final String THIS = "/articleactivity949736060/patientcommunity/ArticleActivity";
        public static final String ID = "id";

        private final Bundle bundle;

        private ArticleActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ArticleActivity create() {
            return new ArticleActivity(null);
        }

        public static ArticleActivity with(Bundle bundle) {
            return new ArticleActivity(bundle);
        }

        public static ArticleActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ArticleActivity with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            // Returns the Postcard without navigating, so further Postcard options can be added
            // before its navigation call.
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        public final ArticleActivity setId(String id) {
            bundle.putString("id", id);
            return this;
        }

        public final String getId() {
            // Null when the bundle holds no "id", for example after create with no setId call.
            return bundle.getString("id");
        }
    }
}
