/*
 * Wraps the course preview screen in a typed builder whose only extra is a course id string. A
 * proxy comes from create, or from a with(...) overload when a screen reads what it was launched
 * with. Setters fill the bundle, then build, start or startForResult hand that bundle to a
 * Postcard from DcRouter.build(THIS). The bundle field is the only state and lives as long as the
 * proxy.
 */
package com.bellalia.router.microschool.proxy;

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
public final class MicroSchoolPaths {
    public static final class MICRO_SCHOOL_COURSE_PREVIEW {
        public static final String THIS = "/micro_school_course_preview1610677594/microschool/MICRO_SCHOOL_COURSE_PREVIEW";
        public static final String COURSEID = "courseId";

        private final Bundle bundle;

        private MICRO_SCHOOL_COURSE_PREVIEW(Bundle bundle) {
            // A null bundle becomes an empty one, so later getters and setters never meet a null
            // field.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static MICRO_SCHOOL_COURSE_PREVIEW create() {
            return new MICRO_SCHOOL_COURSE_PREVIEW(null);
        }

        public static MICRO_SCHOOL_COURSE_PREVIEW with(Bundle bundle) {
            return new MICRO_SCHOOL_COURSE_PREVIEW(bundle);
        }

        public static MICRO_SCHOOL_COURSE_PREVIEW with(Intent intent) {
            // A null intent, or an intent that has no extras, ends as an empty bundle.
            return with(intent == null ? null : intent.getExtras());
        }

        public static MICRO_SCHOOL_COURSE_PREVIEW with(Activity activity) {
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

        public final MICRO_SCHOOL_COURSE_PREVIEW setCourseId(String courseId) {
            // Writes the literal "courseId", the same text as COURSEID; code that reads by
            // COURSEID would get null if only one of the two changed.
            bundle.putString("courseId", courseId);
            return this;
        }

        public final String getCourseId() {
            return bundle.getString("courseId");
        }
    }
}
