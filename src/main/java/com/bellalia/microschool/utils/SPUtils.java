/*
 * Stores app settings and one-time flags in the private SharedPreferences file "WXT", fetched on
 * each call through getSharePreference. Most values are tied to a user in one of three ways. Some
 * keys append the DcUserDB user id. The danmu and explain settings embed the local contact model's
 * current user id in the stored value. The teacher length keeps its owner's id in a separate
 * entry. In each case another user's saved data reads as the default. Writes use apply(), which
 * updates the in-memory values at once and saves to disk asynchronously.
 */
package com.bellalia.microschool.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bellalia.common.utils.CheckUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.microschool.data.ModelFactory;

public class SPUtils {

    public static final String INPUT_CACHE = "input_cache";
    private static final String CONFIG_TEACHER_LENGTH = "config_teacher_length";
    private static final String CONFIG_TEACHER_ID = "config_teacher_user";
    private static final String SP_NAME = "WXT";
    private static final String FIRST_AS_TEACHER = "first_as_teacher";
    private static final String FIRST_AS_STUDENT = "first_as_student";
    //弹幕设置
    private static final String USER_DANMU_CONFIG = "user_danmu_config";
    //老师讲解设置
    private static final String USER_EXPLAIN_CONFIG = "user_explain_config";
    //首次查看课程详情
    private static final String FIRST_CHECK_DETAIL_KEY_PREFIX = "first_check_detail_key_prefix_teacher";
    private static final String FIRST_CHECK_DETAIL_KEY_PREFIX_ASSITANT = "first_check_detail_key_prefix_assitant";
    private static final String SELECTED_MY_COURSE_SCHEDULE_MODE ="selected_my_course_schedule_mode";

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getSharePreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveFirstAsTeacher(Context context, boolean flag) {
        getSharePreference(context).edit().putBoolean(FIRST_AS_TEACHER, flag).apply();
    }

    /**
     * Defaults to true until saveFirstAsTeacher stores false; the key has no user id, so one flag
     * is shared by all users on the device.
     */
    public static boolean isFirstEnterAsTeacher(Context context) {
        return getSharePreference(context).getBoolean(FIRST_AS_TEACHER, true);
    }

    public static void saveFirstStudent(Context context, boolean flag) {
        getSharePreference(context).edit().putBoolean(FIRST_AS_STUDENT, flag).apply();
    }

    public static boolean isFirstEnterAsStudent(Context context) {
        return getSharePreference(context).getBoolean(FIRST_AS_STUDENT, true);
    }

    public static void cacheTextInput(Context context, String content) {
        getSharePreference(context).edit().putString(INPUT_CACHE, content).apply();
    }

    public static String getCacheTextInput(Context context) {
        return getSharePreference(context).getString(INPUT_CACHE, "");
    }

    /**
     * Stores "<userId>->true" or "<userId>->false" under a single key, so saving for one user
     * replaces the value left by the previous user.
     */
    public static void saveUserDanmuSetting(Context context, boolean agree) {
        String all = ModelFactory.getsLocalContactModel().getCurrentUserId() + "->" + String.valueOf(agree);
        getSharePreference(context).edit().putString(USER_DANMU_CONFIG, all).apply();
    }

    public static void saveUserExplainConfig(Context context, boolean agree) {
        String all = ModelFactory.getsLocalContactModel().getCurrentUserId() + "->" + String.valueOf(agree);
        getSharePreference(context).edit().putString(USER_EXPLAIN_CONFIG, all).apply();
    }

    /**
     * Returns false only when the stored string equals the current user's id followed by
     * "->false"; with nothing stored, or a value saved by another user, it returns true. Example:
     * user 42 saves false, giving "42->false"; after user 7 signs in the comparison fails and the
     * setting reads as on.
     */
    public static boolean getUserDanmuSetting(Context context) {
        String danmu = getSharePreference(context).getString(USER_DANMU_CONFIG, "");
        if (!TextUtils.isEmpty(danmu) && (ModelFactory.getsLocalContactModel().getCurrentUserId() + "->" + String.valueOf(false)).equals(danmu))
            return false;
        return true;
    }

    /**
     * The opposite default: true only on an exact match with the current user's id plus "->true",
     * otherwise false.
     */
    public static boolean getUserExplainConfig(Context context) {
        String explain = getSharePreference(context).getString(USER_EXPLAIN_CONFIG, "");
        if (!TextUtils.isEmpty(explain) && explain.equals(ModelFactory.getsLocalContactModel().getCurrentUserId() + "->" + String.valueOf(true))) {
            return true;
        }
        return false;
    }

    public static void saveTeacherLengthConfig(Context context, int teacherLength) {
        SharedPreferences preferences = getSharePreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The id is saved beside the length so getTeacherLengthConfig can tell whose value it is.
        editor.putString(CONFIG_TEACHER_ID, DcUserDB.getUserId());
        editor.putInt(CONFIG_TEACHER_LENGTH, teacherLength);
        editor.apply();
    }

    public static int getTeacherLengthConfig(Context context) {
        SharedPreferences preferences = getSharePreference(context);
        // Returned when nothing was saved or the saved id belongs to another user; a null current
        // id also fails equals and yields this default.
        int defaultValue = 180;
        String currentTeacherId = preferences.getString(CONFIG_TEACHER_ID, "");
        if (currentTeacherId.equals(DcUserDB.getUserId())) {
            defaultValue = preferences.getInt(CONFIG_TEACHER_LENGTH, defaultValue);
        }
        return defaultValue;
    }


    public static void cacheSurveyDialogStatus(Context context, String userId, String courseId, String joinId) {
        SharedPreferences preferences = getSharePreference(context);
        if (CheckUtils.isEmpty(userId)) return;
        // The key joins userId, courseId and joinId with '+', giving one flag per combination; an
        // empty user id stores nothing.
        String key = userId.concat("+").concat(courseId).concat("+").concat(joinId);
        preferences.edit().putBoolean(key, true).apply();
    }

    public static boolean hasPopSurveyDialog(Context context, String userId, String courseId, String joinId) {
        SharedPreferences preferences = getSharePreference(context);
        // Without a user id the dialog counts as not yet shown.
        if (CheckUtils.isEmpty(userId)) return false;
        String key = userId.concat("+").concat(courseId).concat("+").concat(joinId);
        return preferences.getBoolean(key, false);
    }

    public static boolean isFirstCheckDetail(Context context) {
        // Key is the prefix followed by the user id, so each user has a flag that reads true until
        // saveFirstCheckDetail writes false.
        return getSharePreference(context).getBoolean(FIRST_CHECK_DETAIL_KEY_PREFIX.concat(DcUserDB.getUserId()), true);
    }

    public static void saveFirstCheckDetail(Context context) {
        getSharePreference(context).edit().putBoolean(FIRST_CHECK_DETAIL_KEY_PREFIX.concat(DcUserDB.getUserId()), false).apply();
    }

    public static boolean isFirstCheckDetailAsAssitant(Context context) {
        // Same scheme with a separate prefix, so the assistant flag is independent of the teacher
        // one.
        return getSharePreference(context).getBoolean(FIRST_CHECK_DETAIL_KEY_PREFIX_ASSITANT.concat(DcUserDB.getUserId()), true);
    }

    public static void saveFirstCheckDetailAsAssitant(Context context) {
        getSharePreference(context).edit().putBoolean(FIRST_CHECK_DETAIL_KEY_PREFIX_ASSITANT.concat(DcUserDB.getUserId()), false).apply();
    }

    public static int getDefaultMyCourseMode(Context context){
        // Per-user mode index, 0 when never saved.
        return getSharePreference(context).getInt(SELECTED_MY_COURSE_SCHEDULE_MODE.concat(DcUserDB.getUserId()), 0);
    }

    public static void saveDefaultMyCourseMode(Context context, int selectedMode){
        getSharePreference(context).edit().putInt(SELECTED_MY_COURSE_SCHEDULE_MODE.concat(DcUserDB.getUserId()), selectedMode).apply();
    }
}
