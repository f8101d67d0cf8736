/*
 * Wraps one promotion route in a typed builder carrying seven extras: an int platform, a boolean
 * action and five strings. Each setter stores its value under the literal key also held in the
 * matching constant and returns the proxy, so calls chain, e.g.
 * create().setPlatform(2).setAction(true).start(context). The receiving side rebuilds a proxy from
 * its activity and reads the same keys through the getters. The bundle is the only state, and
 * every launch method asks DcRouter.build(THIS) for a new Postcard.
 */
package com.bellalia.router.promotionsdk.proxy;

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
public final class PromotionPaths {
    public static final class ActivityScene {
        public static final String THIS = "/activityscene1879566180/promotionsdk/ActivityScene";
        public static final String PLATFORM = "platform";
        public static final String PROMOTIONID = "promotionId";
        public static final String ACTION = "action";
        public static final String EXTRA_SURVEYID = "extra_surveyid";
        public static final String EXTRA_REWARDID = "extra_rewardid";
        public static final String ACTIVITYID = "activityId";
        public static final String MEETINGID = "meetingId";

        private final Bundle bundle;

        private ActivityScene(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityScene create() {
            return new ActivityScene(null);
        }

        public static ActivityScene with(Bundle bundle) {
            return new ActivityScene(bundle);
        }

        public static ActivityScene with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityScene with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            // requestCode goes unchanged to navigation(activity, requestCode), and the result
            // comes back to that activity's onActivityResult with the same code.
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        public final ActivityScene setPlatform(int platform) {
            bundle.putInt("platform", platform);
            return this;
        }

        public final int getPlatform() {
            // An unset "platform" reads as 0. A value stored under this key with another type also
            // reads as 0, since Bundle answers a type mismatch with the default.
            return bundle.getInt("platform");
        }

        public final ActivityScene setPromotionId(String promotionId) {
            bundle.putString("promotionId", promotionId);
            return this;
        }

        public final String getPromotionId() {
            return bundle.getString("promotionId");
        }

        public final ActivityScene setAction(boolean action) {
            bundle.putBoolean("action", action);
            return this;
        }

        public final boolean getAction() {
            // Returns false when "action" was never set, the same as after an explicit
            // setAction(false), so the two cases cannot be told apart here.
            return bundle.getBoolean("action");
        }

        /**
         * Stores the value under "extra_surveyid", the text of EXTRA_SURVEYID. A null argument is
         * stored as a null entry, and getExtra_surveyid then returns null.
         */
        public final ActivityScene setExtra_surveyid(String extra_surveyid) {
            bundle.putString("extra_surveyid", extra_surveyid);
            return this;
        }

        public final String getExtra_surveyid() {
            return bundle.getString("extra_surveyid");
        }

        public final ActivityScene setExtra_rewardid(String extra_rewardid) {
            bundle.putString("extra_rewardid", extra_rewardid);
            return this;
        }

        public final String getExtra_rewardid() {
            return bundle.getString("extra_rewardid");
        }

        public final ActivityScene setActivityId(String activityId) {
            bundle.putString("activityId", activityId);
            return this;
        }

        public final String getActivityId() {
            return bundle.getString("activityId");
        }

        public final ActivityScene setMeetingId(String meetingId) {
            bundle.putString("meetingId", meetingId);
            return this;
        }

        public final String getMeetingId() {
            // Returns null when unset. Each extra in this builder follows the same pattern of
            // constant, setter and getter on one key.
            return bundle.getString("meetingId");
        }
    }
}
