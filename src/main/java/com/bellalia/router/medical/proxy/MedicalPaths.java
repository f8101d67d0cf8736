/*
 * Each nested class is a builder for one medical route. create or with(...) gives it a Bundle, and
 * the setters put extras under the keys named by its constants and return the builder for
 * chaining. build, start and startForResult then pass that Bundle to a Postcard for the path in
 * THIS. They get the Postcard from DcRouter.build, which starts the router first if it has not
 * been started and an Application is known. The five builders share no state; each instance owns
 * only its Bundle.
 */
package com.bellalia.router.medical.proxy;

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
public final class MedicalPaths {
    /**
     * Builder with three extras: files as a String, plus two boolean flags.
     */
    public static final class ActivityEducationChatHistory {
        /**
         * DcRouter.register takes the text between the first two slashes as the ARouter group, so
         * a path added to its table must keep at least two slashes.
         */
        public static final String THIS = "/activityeducationchathistory970790597/medical/ActivityEducationChatHistory";
        /**
         * The key constants hold the same literals that the setters and getters use, so the target
         * screen can read its extras with these names.
         */
        public static final String FILES = "files";
        public static final String ISMYFILESJUMP = "isMyFilesJump";
        public static final String ISRETURNTOCLOUDDISK = "isReturnToCloudDisk";

        private final Bundle bundle;

        /**
         * Keeps the Bundle it is given rather than a copy, so a caller of with(Bundle) sees every
         * later setter write in its own Bundle; null gives a new empty Bundle.
         */
        private ActivityEducationChatHistory(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityEducationChatHistory create() {
            return new ActivityEducationChatHistory(null);
        }

        public static ActivityEducationChatHistory with(Bundle bundle) {
            return new ActivityEducationChatHistory(bundle);
        }

        /**
         * A null Intent, or one without extras, falls through to the constructor's null check and
         * gets an empty Bundle.
         */
        public static ActivityEducationChatHistory with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        /**
         * Reads the extras of the activity's launch Intent; a null activity ends in an empty
         * Bundle through the chain with(Intent) then with(Bundle).
         */
        public static ActivityEducationChatHistory with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        /**
         * Returns the Postcard without navigating, so the caller can set more options before
         * calling navigation itself.
         */
        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        /**
         * Navigates with the given Context and returns whatever ARouter's navigation returns for
         * this route's type.
         */
        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        /**
         * Passes requestCode to ARouter's navigation so that the result of the started screen
         * comes back to this activity under that code.
         */
        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        /**
         * Overwrites any files value already in the Bundle, including one carried in through
         * with(...).
         */
        public final ActivityEducationChatHistory setFiles(String files) {
            bundle.putString("files", files);
            return this;
        }

        /**
         * Null when files was never set.
         */
        public final String getFiles() {
            return bundle.getString("files");
        }

        /**
         * Stored as a boolean, so getIsMyFilesJump reads it back with no conversion.
         */
        public final ActivityEducationChatHistory setIsMyFilesJump(boolean isMyFilesJump) {
            bundle.putBoolean("isMyFilesJump", isMyFilesJump);
            return this;
        }

        /**
         * Bundle.getBoolean defaults to false, so a flag that was never set reads the same as one
         * set to false.
         */
        public final boolean getIsMyFilesJump() {
            return bundle.getBoolean("isMyFilesJump");
        }

        public final ActivityEducationChatHistory setIsReturnToCloudDisk(boolean isReturnToCloudDisk) {
            bundle.putBoolean("isReturnToCloudDisk", isReturnToCloudDisk);
            return this;
        }

        /**
         * Same default as above: false when never set.
         */
        public final boolean getIsReturnToCloudDisk() {
            return bundle.getBoolean("isReturnToCloudDisk");
        }
    }

    /**
     * Builder with no extras of its own: whatever Bundle with(...) supplied is passed to the route
     * unchanged.
     */
    public static final class ActivityAuth {
        public static final String THIS = "/activityauth923040797/medical/ActivityAuth";

        private final Bundle bundle;

        private ActivityAuth(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityAuth create() {
            return new ActivityAuth(null);
        }

        public static ActivityAuth with(Bundle bundle) {
            return new ActivityAuth(bundle);
        }

        public static ActivityAuth with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityAuth with(Activity activity) {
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

    /**
     * Builder with one String extra, stored under extra_id.
     */
    public static final class ActivityCircleHome {
        public static final String THIS = "/activitycirclehome1220783777/medical/ActivityCircleHome";
        public static final String EXTRA_ID = "extra_id";

        private final Bundle bundle;

        private ActivityCircleHome(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCircleHome create() {
            return new ActivityCircleHome(null);
        }

        public static ActivityCircleHome with(Bundle bundle) {
            return new ActivityCircleHome(bundle);
        }

        public static ActivityCircleHome with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCircleHome with(Activity activity) {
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

        public final ActivityCircleHome setExtra_id(String extra_id) {
            bundle.putString("extra_id", extra_id);
            return this;
        }

        /**
         * Null when extra_id was never set.
         */
        public final String getExtra_id() {
            return bundle.getString("extra_id");
        }
    }

    /**
     * Builder with one String extra, friendId.
     */
    public static final class ActivityNewDoctorInfoActivity {
        public static final String THIS = "/activitynewdoctorinfoactivity1465773445/medical/ActivityNewDoctorInfoActivity";
        public static final String FRIENDID = "friendId";

        private final Bundle bundle;

        private ActivityNewDoctorInfoActivity(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityNewDoctorInfoActivity create() {
            return new ActivityNewDoctorInfoActivity(null);
        }

        public static ActivityNewDoctorInfoActivity with(Bundle bundle) {
            return new ActivityNewDoctorInfoActivity(bundle);
        }

        public static ActivityNewDoctorInfoActivity with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityNewDoctorInfoActivity with(Activity activity) {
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

        public final ActivityNewDoctorInfoActivity setFriendId(String friendId) {
            bundle.putString("friendId", friendId);
            return this;
        }

        public final String getFriendId() {
            // Null when friendId was never set, the same as after setFriendId(null).
            return bundle.getString("friendId");
        }
    }

    /**
     * Builder with one String extra, courseId; setCourseId(null) stores a null value under the key
     * rather than removing the key.
     */
    public static final class ActivityCourse {
        public static final String THIS = "/activitycourse274310393/medical/ActivityCourse";
        public static final String COURSEID = "courseId";

        private final Bundle bundle;

        private ActivityCourse(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ActivityCourse create() {
            return new ActivityCourse(null);
        }

        public static ActivityCourse with(Bundle bundle) {
            return new ActivityCourse(bundle);
        }

        public static ActivityCourse with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ActivityCourse with(Activity activity) {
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

        public final ActivityCourse setCourseId(String courseId) {
            bundle.putString("courseId", courseId);
            return this;
        }

        public final String getCourseId() {
            // Null both when courseId was never set and when it was set to null.
            return bundle.getString("courseId");
        }
    }
}
