/*
 * Requests runtime permissions by first filtering out those already granted and, if any remain,
 * storing the callback under a fresh id in a shared pending table and starting PermissionActivity
 * with that id and the missing names. The activity asks the system and hands the answer to
 * onResult, which takes the callback out of the table and derives the three flags. Both the
 * immediate path and the dialog path answer through deliver, which runs the callback on the main
 * thread. The refusal wrappers add a toast and a settings jump before passing the flags on
 * unchanged.
 */
package com.bellalia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permission gate. The callback runs on the main thread with (allGranted, someDenied,
 * neverAskAgain): at once when every permission is held already, else after the system dialog,
 * which a hidden activity (PermissionActivity) shows for callers that only hold a Context.
 */
public class RequesPermission {

    /**
     * neverAskAgain is set when a denied permission reports that no rationale should be shown.
     */
    public interface RequestPermissionCallback {
        void onResultPermission(boolean allGranted, boolean someDenied, boolean neverAskAgain);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for PermissionActivity, keyed by request id, read and written only under
     * their own lock; entries live in memory only, so a callback is lost if the process dies
     * before the answer.
     */
    private static final SparseArray<RequestPermissionCallback> PENDING = new SparseArray<>();
    /**
     * Ids start at 1, while PermissionActivity reads 0 when its id extra is missing, so a missing
     * extra matches no stored callback.
     */
    private static int sNextId = 1;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Storage permissions; none from Android 13 on, where the app writes its own and shared media folders without them. */
    private static List<String> storage() {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list;
    }

    /** Camera, with storage to keep the picture. */
    public static void requsetCamera(Context context, RequestPermissionCallback callback) {
        List<String> list = storage();
        // CAMERA goes first, then the storage names; from Android 13 the list is CAMERA alone.
        list.add(0, Manifest.permission.CAMERA);
        request(context, list, callback);
    }

    /** With showTip a refusal says where to switch the permission on; with toSettings a refusal for good opens the app's settings page. */
    public static void requsetCamera(Context context, RequestPermissionCallback callback, boolean showTip, boolean toSettings, String packageName) {
        // The wrapper runs toast and settings jump before the caller's callback.
        requsetCamera(context, refusal(context, callback, showTip, toSettings, packageName, "请在设置中开启相机权限"));
    }

    public static void requsetFileRW(Context context, RequestPermissionCallback callback) {
        // From Android 13 the list is empty, so this reports all granted at once.
        request(context, storage(), callback);
    }

    public static void requsetFileRW(Context context, RequestPermissionCallback callback, boolean showTip, boolean toSettings, String packageName) {
        requsetFileRW(context, refusal(context, callback, showTip, toSettings, packageName, "请在设置中开启存储权限"));
    }

    public static void requsetCameraAndMic(Context context, RequestPermissionCallback callback) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        request(context, list, callback);
    }

    public static void requseteVrifyAudio(Context context, RequestPermissionCallback callback) {
        request(context, Collections.singletonList(Manifest.permission.RECORD_AUDIO), callback);
    }

    public static void requestMailList(Context context, RequestPermissionCallback callback) {
        request(context, Collections.singletonList(Manifest.permission.READ_CONTACTS), callback);
    }

    public static void requestMailList(Context context, RequestPermissionCallback callback, boolean showTip, boolean toSettings, String packageName) {
        requestMailList(context, refusal(context, callback, showTip, toSettings, packageName, "请在设置中开启通讯录权限"));
    }

    /**
     * On any refusal it shows tip when showTip is set; only a refusal for good with toSettings
     * opens the settings page.
     */
    private static RequestPermissionCallback refusal(final Context context, final RequestPermissionCallback callback, final boolean showTip,
                                                     final boolean toSettings, final String packageName, final String tip) {
        return (all, denied, never) -> {
            if (!all && showTip) ToastUtil.showToast(context, tip);
            if (!all && never && toSettings) jumpPermissionPage(context, packageName);
            if (callback != null) callback.onResultPermission(all, denied, never);
        };
    }

    public static void requestLocations2(Context context, RequestPermissionCallback callback) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        request(context, list, callback);
    }

    /** Call permission; with showTip a refusal also tells the user where to switch it on. */
    public static void requestCallPhone(final Context context, final RequestPermissionCallback callback, final boolean showTip) {
        // Unlike refusal, this never opens the settings page, even after a refusal for good.
        request(context, Collections.singletonList(Manifest.permission.CALL_PHONE), (all, denied, never) -> {
            if (!all && showTip) ToastUtil.showToast(context, "请在设置中开启拨打电话权限");
            if (callback != null) callback.onResultPermission(all, denied, never);
        });
    }

    /** Bluetooth connect is a runtime permission from Android 12 on only. */
    public static void requestConnectBluetooth(Context context, RequestPermissionCallback callback) {
        List<String> list = new ArrayList<>();
        // Below Android 12 the list is empty, so request finds nothing missing and reports all
        // granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) list.add(Manifest.permission.BLUETOOTH_CONNECT);
        request(context, list, callback);
    }

    /** Opens the system page of the app's settings, where the user can switch permissions on. */
    public static void jumpPermissionPage(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // Starting an activity from a non-activity context needs a new task, so the flag is added
        // only then.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // When the details page cannot be opened, the general settings screen is tried; a
            // failure there reaches the caller.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }

    private static void request(Context context, List<String> permissions, final RequestPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        // Nothing missing, an empty list included, answers (true, false, false) with no activity
        // started.
        if (missing.isEmpty()) {
            deliver(callback, true, false, false);
            return;
        }
        int id;
        // Taking the id and storing the callback under one lock gives concurrent requests
        // different ids.
        synchronized (PENDING) {
            id = sNextId++;
            PENDING.put(id, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_ID, id)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void deliver(final RequestPermissionCallback callback, final boolean all, final boolean denied, final boolean never) {
        if (callback == null) return;
        // On the main thread the callback runs inline, before request returns; other threads post
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResultPermission(all, denied, never);
        } else {
            MAIN.post(() -> callback.onResultPermission(all, denied, never));
        }
    }

    static void onResult(int id, Activity activity, String[] permissions, int[] results) {
        RequestPermissionCallback callback;
        synchronized (PENDING) {
            // Get then remove lets each id answer once; a second result finds null and deliver
            // drops it.
            callback = PENDING.get(id);
            PENDING.remove(id);
        }
        // An empty results array leaves all false and never false, giving (false, true, false).
        boolean all = permissions.length > 0 && results.length == permissions.length;
        boolean never = false;
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                all = false;
                // One such permission suffices: CAMERA refused for good with RECORD_AUDIO granted
                // gives (false, true, true).
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) never = true;
            }
        }
        deliver(callback, all, !all, never);
    }

    /** Invisible screen that asks for the permissions and hands the answer back. */
    public static class PermissionActivity extends Activity {

        static final String EXTRA_ID = "permission_request_id";
        static final String EXTRA_PERMISSIONS = "permission_request_list";
        private int id;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The id is read on every create, recreation included, so a recreated screen still
            // answers the right callback.
            id = getIntent().getIntExtra(EXTRA_ID, 0);
            // Asking only on first creation keeps a recreated screen from requesting a second
            // time.
            if (savedInstanceState == null) {
                String[] list = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
                requestPermissions(list == null ? new String[0] : list, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // The answer is handed over before finish, and the zero transition keeps the closing
            // screen unseen.
            onResult(id, this, permissions, grantResults);
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
