/*
 * Wraps the image viewer route in a typed builder that carries a starting position and a list of
 * image urls. A proxy comes from create or a with(...) overload, is filled by the setters, and is
 * then sent by build, start or startForResult. Each of these passes the proxy's bundle to a fresh
 * Postcard for THIS. The opened screen uses with(activity) and the getters on the same keys to
 * read the values back.
 */
package com.bellalia.router.mutual.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.bellalia.router.DcRouter;

import java.util.ArrayList;

/**
 * Route proxies: one nested builder per route, holding its extras in a Bundle under fixed keys
 * and sending them to the path in THIS, which DcRouter maps to the target class.
 */
public final class MutualPaths {
    public static final class MULTI_IMAGEVIEWER_ACTIVITY {
        public static final String THIS = "/multi_imageviewer_activity399932468/mutual/MULTI_IMAGEVIEWER_ACTIVITY";
        public static final String POSITION = "position";
        public static final String IMAGEURLS = "imageUrls";

        private final Bundle bundle;

        private MULTI_IMAGEVIEWER_ACTIVITY(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static MULTI_IMAGEVIEWER_ACTIVITY create() {
            return new MULTI_IMAGEVIEWER_ACTIVITY(null);
        }

        /**
         * Keeps the given bundle itself, so setters called afterwards write into the caller's
         * bundle.
         */
        public static MULTI_IMAGEVIEWER_ACTIVITY with(Bundle bundle) {
            return new MULTI_IMAGEVIEWER_ACTIVITY(bundle);
        }

        public static MULTI_IMAGEVIEWER_ACTIVITY with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static MULTI_IMAGEVIEWER_ACTIVITY with(Activity activity) {
            // Chains to with(Intent) and then to with(Bundle), so a null activity gives an empty
            // proxy.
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

        public final MULTI_IMAGEVIEWER_ACTIVITY setPosition(int position) {
            bundle.putInt("position", position);
            return this;
        }

        public final int getPosition() {
            // Bundle.getInt gives 0 when "position" is absent, so a viewer opened without
            // setPosition starts at index 0.
            return bundle.getInt("position");
        }

        public final MULTI_IMAGEVIEWER_ACTIVITY setImageUrls(ArrayList<String> imageUrls) {
            bundle.putStringArrayList("imageUrls", imageUrls);
            return this;
        }

        public final ArrayList<String> getImageUrls() {
            // Returns null, not an empty list, when no urls were set, so callers check before
            // reading its size.
            return bundle.getStringArrayList("imageUrls");
        }
    }
}
