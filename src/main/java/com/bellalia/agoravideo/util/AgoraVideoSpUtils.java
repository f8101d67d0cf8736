/*
 * Persists video-call settings in Android SharedPreferences through static getter and setter
 * pairs, each of which reads or writes one key. Device-wide values live in one file returned by
 * sp(): the mute states, audio scenario, record join path, custom background list and guide
 * version. The I/O tip flag lives in a per-user file returned by spUser(). Both files are opened
 * through the context held by the ImSdk singleton, so that context must be set before any call.
 * Writes use apply(), so the new value is visible in memory at once and reaches disk in the
 * background.
 */
package com.bellalia.agoravideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImSpUtils;

import java.util.ArrayList;
import java.util.List;

public class AgoraVideoSpUtils {

    public static final String SP_FILE = "agora_video";
    /**
     * Compared with the stored guide version: raising this value makes shownGuide() return false
     * again until setGuideShown() stores the new one.
     */
    public static final String CUR_VERSION = "2.7";
    public static final String KEY_AUDIO_MUTED = "audioMuted";
    public static final String KEY_VIDEO_MUTED = "videoMuted";
    public static final String KEY_AUDIO_SCENARIO = "audioScenario";
    public static final String KEY_RECORD_JOIN_PATH = "recordJoinPath";
    public static final String KEY_CURRENT_VBG = "currentVBg";
    public static final String KEY_CUSTOM_VBG_FILES = "customVbgFiles";
    public static final String KEY_SHOWN_GUIDE_VERSION = "guideVersion";
    public static final String KEY_USER_IO_TIP = "userIoTip";
    public static final String KEY_TO_RESUME_MEETING_ID = "toResumeMeetingId";
    public static final String KEY_TO_RESUME_USER_ID = "toResumeUserId";

    public static final String KEY_TEST_UPLOAD_ERR = "testUploadErr";


    /**
     * Fetched anew on every call rather than cached here; within one process, Android hands back
     * the same instance for the same file name.
     */
    public static SharedPreferences sp() {
        return ImSdk.getInstance().context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    /** Preferences file scoped to the current user environment. */
    public static SharedPreferences spUser() {
        String userId = ImSpUtils.getUserEnviroment();
        // The environment string is appended straight to the file name, so each environment gets
        // its own file; for example, "agora_video" plus "u1" gives "agora_videou1".
        return ImSdk.getInstance().context.getSharedPreferences(SP_FILE + userId, Context.MODE_PRIVATE);
    }


    public static void saveAudioMute(boolean audioMute) {
        // apply() does not report failure, so a write that never reaches disk goes unnoticed by
        // the caller.
        sp().edit().putBoolean(KEY_AUDIO_MUTED, audioMute).apply();
    }

    public static boolean getAudioMuted() {
        return sp().getBoolean(KEY_AUDIO_MUTED, false);
    }

    public static void saveVideoMute(boolean videoMute) {
        sp().edit().putBoolean(KEY_VIDEO_MUTED, videoMute).apply();
    }

    public static boolean getVideoMuted() {
        return sp().getBoolean(KEY_VIDEO_MUTED, false);
    }

    public static int getAudioScenario() {
        // Defaults to 1 when no scenario has been saved; getRecordJoinPath below defaults to 0
        // instead.
        return sp().getInt(KEY_AUDIO_SCENARIO, 1);
    }

    public static void saveAudioScenario(int audioScenario) {
        sp().edit().putInt(KEY_AUDIO_SCENARIO, audioScenario).apply();
    }

    public static int getRecordJoinPath() {
        return sp().getInt(KEY_RECORD_JOIN_PATH, 0);
    }

    public static void saveRecordJoinPath(int recordJoinPath) {
        sp().edit().putInt(KEY_RECORD_JOIN_PATH, recordJoinPath).apply();
    }

    public static List<String> getCustomVbgFiles() {
        String json = sp().getString(KEY_CUSTOM_VBG_FILES, null);
        // A missing key and a stored value that parses to null both give a new empty ArrayList, so
        // callers never receive null.
        if (json == null) return new ArrayList<>();
        List<String> vbgFiles = JSON.parseArray(json, String.class);
        return vbgFiles == null ? new ArrayList<>() : vbgFiles;
    }

    public static void saveCustomVbgFiles(List<String> vbgFiles) {
        sp().edit().putString(KEY_CUSTOM_VBG_FILES, JSON.toJSONString(vbgFiles)).apply();
    }

    public static boolean shownGuide() {
        // TextUtils.equals is null-safe, so an unset key compares unequal and the guide counts as
        // not shown.
        return TextUtils.equals(sp().getString(KEY_SHOWN_GUIDE_VERSION, null), AgoraVideoSpUtils.CUR_VERSION);
    }

    public static void setGuideShown() {
        sp().edit().putString(KEY_SHOWN_GUIDE_VERSION, AgoraVideoSpUtils.CUR_VERSION).apply();
    }

    public static boolean userIoTip() {
        // Read from the per-user file, so switching the user environment starts over from false.
        return spUser().getBoolean(KEY_USER_IO_TIP, false);
    }

    public static void setUserIoTip(boolean shown) {
        spUser().edit().putBoolean(KEY_USER_IO_TIP, shown).apply();
    }
}
