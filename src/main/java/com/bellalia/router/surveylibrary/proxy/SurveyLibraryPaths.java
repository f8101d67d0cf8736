/*
 * Holds three route builders for survey screens. The plan exam screen takes two string lists and
 * five strings. The score sheet takes ids, a hideTitle flag and a data string. Its answer view
 * takes ids, an int fromType, a hideTitle flag and a type. Each builder keeps one Bundle, filled
 * by chained setters and handed by build, start or startForResult to a new Postcard from
 * DcRouter.build(THIS). Keys are plain strings shared across builders, so bizId, hideTitle and
 * activityId written by one proxy are read back by another proxy's getter over the same bundle.
 */
package com.bellalia.router.surveylibrary.proxy;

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
public final class SurveyLibraryPaths {
    public static final class ACTIVITY_PLAN_EXAM {
        /**
         * Every navigation from this builder uses this exact path; the key constants below match
         * the literals the setters write.
         */
        public static final String THIS = "/activity_plan_exam238989442/surveylibrary/ACTIVITY_PLAN_EXAM";
        public static final String TITLES = "titles";
        public static final String ACTIVITYID = "activityId";
        public static final String BIZTYPE = "bizType";
        public static final String ID = "id";
        public static final String SURVEYBIZID = "surveyBizId";
        public static final String SURVEYBIZTYPE = "surveyBizType";
        public static final String SURVEYINFOS = "surveyInfos";

        private final Bundle bundle;

        private ACTIVITY_PLAN_EXAM(Bundle bundle) {
            // An empty bundle stands in for null, so getters return defaults instead of throwing.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ACTIVITY_PLAN_EXAM create() {
            return new ACTIVITY_PLAN_EXAM(null);
        }

        public static ACTIVITY_PLAN_EXAM with(Bundle bundle) {
            return new ACTIVITY_PLAN_EXAM(bundle);
        }

        public static ACTIVITY_PLAN_EXAM with(Intent intent) {
            // A null intent, or one with no extras, gives an empty proxy whose list getters and
            // string getters return null.
            return with(intent == null ? null : intent.getExtras());
        }

        public static ACTIVITY_PLAN_EXAM with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            // Passes the bundle as it is at this call, so every setter chained before start
            // reaches the screen.
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        public final ACTIVITY_PLAN_EXAM setTitles(ArrayList<String> titles) {
            // Stores the list under "titles"; null is stored as a null entry, and getTitles then
            // returns null.
            bundle.putStringArrayList("titles", titles);
            return this;
        }

        public final ArrayList<String> getTitles() {
            // Returns null when no titles were set, so callers check before iterating.
            return bundle.getStringArrayList("titles");
        }

        public final ACTIVITY_PLAN_EXAM setActivityId(String activityId) {
            bundle.putString("activityId", activityId);
            return this;
        }

        public final String getActivityId() {
            return bundle.getString("activityId");
        }

        public final ACTIVITY_PLAN_EXAM setBizType(String bizType) {
            bundle.putString("bizType", bizType);
            return this;
        }

        public final String getBizType() {
            return bundle.getString("bizType");
        }

        public final ACTIVITY_PLAN_EXAM setId(String id) {
            // The key "id" is also used by PatientCommunityPaths.ArticleActivity, so a bundle read
            // by both builders shares this one value.
            bundle.putString("id", id);
            return this;
        }

        public final String getId() {
            return bundle.getString("id");
        }

        public final ACTIVITY_PLAN_EXAM setSurveyBizId(String surveyBizId) {
            bundle.putString("surveyBizId", surveyBizId);
            return this;
        }

        public final String getSurveyBizId() {
            return bundle.getString("surveyBizId");
        }

        public final ACTIVITY_PLAN_EXAM setSurveyBizType(String surveyBizType) {
            // surveyBizType and bizType are separate keys; setting one leaves the other unset, and
            // its getter returns null.
            bundle.putString("surveyBizType", surveyBizType);
            return this;
        }

        public final String getSurveyBizType() {
            return bundle.getString("surveyBizType");
        }

        public final ACTIVITY_PLAN_EXAM setSurveyInfos(ArrayList<String> surveyInfos) {
            // This is a second string list, independent of titles; no code here checks that the
            // two sizes match.
            bundle.putStringArrayList("surveyInfos", surveyInfos);
            return this;
        }

        public final ArrayList<String> getSurveyInfos() {
            return bundle.getStringArrayList("surveyInfos");
        }
    }

    public static final class ACTIVITY_SCORE_SHEET {
        public static final String THIS = "/activity_score_sheet202568717/surveylibrary/ACTIVITY_SCORE_SHEET";
        public static final String BIZID = "bizId";
        public static final String ADID = "adId";
        public static final String HIDETITLE = "hideTitle";
        public static final String DATA = "data";

        private final Bundle bundle;

        private ACTIVITY_SCORE_SHEET(Bundle bundle) {
            // Follows the same null rule as ACTIVITY_PLAN_EXAM; a score sheet proxy from create
            // holds nothing until a setter runs.
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ACTIVITY_SCORE_SHEET create() {
            return new ACTIVITY_SCORE_SHEET(null);
        }

        public static ACTIVITY_SCORE_SHEET with(Bundle bundle) {
            return new ACTIVITY_SCORE_SHEET(bundle);
        }

        public static ACTIVITY_SCORE_SHEET with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ACTIVITY_SCORE_SHEET with(Activity activity) {
            // Inside the score sheet screen, ACTIVITY_SCORE_SHEET.with(this).getBizId() reads back
            // the bizId its caller set.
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

        public final ACTIVITY_SCORE_SHEET setBizId(String bizId) {
            bundle.putString("bizId", bizId);
            return this;
        }

        public final String getBizId() {
            return bundle.getString("bizId");
        }

        public final ACTIVITY_SCORE_SHEET setAdId(String adId) {
            bundle.putString("adId", adId);
            return this;
        }

        public final String getAdId() {
            return bundle.getString("adId");
        }

        public final ACTIVITY_SCORE_SHEET setHideTitle(boolean hideTitle) {
            // hideTitle defaults to false when unset, so only an explicit setHideTitle(true) makes
            // getHideTitle return true.
            bundle.putBoolean("hideTitle", hideTitle);
            return this;
        }

        public final boolean getHideTitle() {
            return bundle.getBoolean("hideTitle");
        }

        public final ACTIVITY_SCORE_SHEET setData(String data) {
            // The string is stored as given under "data"; this builder does no parsing of it.
            bundle.putString("data", data);
            return this;
        }

        public final String getData() {
            return bundle.getString("data");
        }
    }

    public static final class ACTIVITY_SCORE_SHEET_ANSWER {
        /**
         * Shares the bizId, hideTitle and activityId keys with the other two builders, so
         * with(bundle) on a score sheet bundle reads the same bizId here.
         */
        public static final String THIS = "/activity_score_sheet_answer23960974/surveylibrary/ACTIVITY_SCORE_SHEET_ANSWER";
        public static final String BIZID = "bizId";
        public static final String FROMTYPE = "fromType";
        public static final String HIDETITLE = "hideTitle";
        public static final String TYPE = "type";
        public static final String ACTIVITYID = "activityId";

        private final Bundle bundle;

        private ACTIVITY_SCORE_SHEET_ANSWER(Bundle bundle) {
            this.bundle = bundle == null ? new Bundle() : bundle;
        }

        public static ACTIVITY_SCORE_SHEET_ANSWER create() {
            return new ACTIVITY_SCORE_SHEET_ANSWER(null);
        }

        /**
         * Keeps the passed bundle as the proxy's state, so setters on this proxy change that
         * bundle for any other holder too.
         */
        public static ACTIVITY_SCORE_SHEET_ANSWER with(Bundle bundle) {
            return new ACTIVITY_SCORE_SHEET_ANSWER(bundle);
        }

        public static ACTIVITY_SCORE_SHEET_ANSWER with(Intent intent) {
            return with(intent == null ? null : intent.getExtras());
        }

        public static ACTIVITY_SCORE_SHEET_ANSWER with(Activity activity) {
            return with(activity == null ? null : activity.getIntent());
        }

        public final Postcard build() {
            return DcRouter.build(THIS).with(bundle);
        }

        public final Object start(Context context) {
            return DcRouter.build(THIS).with(bundle).navigation(context);
        }

        public final void startForResult(Activity activity, int requestCode) {
            // The answer screen's result returns through requestCode to the given activity's
            // onActivityResult.
            DcRouter.build(THIS).with(bundle).navigation(activity, requestCode);
        }

        public final ACTIVITY_SCORE_SHEET_ANSWER setBizId(String bizId) {
            bundle.putString("bizId", bizId);
            return this;
        }

        public final String getBizId() {
            return bundle.getString("bizId");
        }

        public final ACTIVITY_SCORE_SHEET_ANSWER setFromType(int fromType) {
            // fromType is an int that reads as 0 when unset, e.g. create().getFromType() returns 0
            // and create().setFromType(3).getFromType() returns 3.
            bundle.putInt("fromType", fromType);
            return this;
        }

        public final int getFromType() {
            return bundle.getInt("fromType");
        }

        public final ACTIVITY_SCORE_SHEET_ANSWER setHideTitle(boolean hideTitle) {
            bundle.putBoolean("hideTitle", hideTitle);
            return this;
        }

        public final boolean getHideTitle() {
            return bundle.getBoolean("hideTitle");
        }

        public final ACTIVITY_SCORE_SHEET_ANSWER setType(String type) {
            // type is a string, unlike fromType, so setType("3") and setFromType(3) write two
            // separate keys.
            bundle.putString("type", type);
            return this;
        }

        public final String getType() {
            return bundle.getString("type");
        }

        public final ACTIVITY_SCORE_SHEET_ANSWER setActivityId(String activityId) {
            // Writes "activityId", the text of ACTIVITYID here and in ACTIVITY_PLAN_EXAM, so one
            // bundle feeds the getActivityId of both builders.
            bundle.putString("activityId", activityId);
            return this;
        }

        public final String getActivityId() {
            return bundle.getString("activityId");
        }
    }
}
