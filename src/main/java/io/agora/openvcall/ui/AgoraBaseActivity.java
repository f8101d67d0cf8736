/*
 * Abstract base for call screens. It builds on the IM activity and bridges to the SDK singleton's
 * worker thread. At creation it waits for global layout passes until the call manager has a
 * current room id, then detaches the listener and calls the subclass's initUIandEvent. onDestroy
 * clears the UI controller's queued messages before calling deInitUIandEvent. It offers accessors
 * for the engine, worker, config and event handler, keyboard helpers, permission-denial dialogs
 * that lead to the system settings page, and empty IAgoraUi callbacks for subclasses to override.
 */
package io.agora.openvcall.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.EmptyRtcEngine;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.activities.ImBaseActivity;

import io.agora.openvcall.controller.AbsAgoraUiCtrl;
import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.propeller.Constant;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;

public abstract class AgoraBaseActivity extends ImBaseActivity implements IAgoraUi, ActivityCompat.OnRequestPermissionsResultCallback {
    private String appName;
    /**
     * Returned by getVideoProfileIndex and passed to worker().configEngine as the video profile.
     */
    public int curProfile = 30;
    public AbsAgoraUiCtrl mUiCtrl;
    /**
     * True from onResume until onPause; it starts out true, before the first onResume.
     */
    public boolean resumed = true;
    /**
     * Set once by quitCall(true) and never cleared in this class.
     */
    protected boolean hasHangUp;
    protected ViewGroup vRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View layout = findViewById(android.R.id.content);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Until a room id exists the listener stays attached, and every later layout pass
                // checks again.
                if(AgoraVChatManager.getInstance().curRoomId == null){
                    return;
                }
                // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                // older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else {
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Runs once per activity instance, because the listener removes itself first; if
                // no room id ever appears, it never runs.
                initUIandEvent();
            }
        });
        // The application name is inserted into the permission dialog messages.
        appName = CommonUtils.getApplicationName(mThis);
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so nothing queued runs against
        // UI that deInitUIandEvent is about to tear down.
        if (mUiCtrl != null && mUiCtrl.mHandler != null){
            mUiCtrl.mHandler.removeCallbacksAndMessages(null);
        }
        // Called whether or not initUIandEvent ran, so subclasses must handle teardown without a
        // prior init.
        deInitUIandEvent();
        super.onDestroy();
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    /**
     * Hides the keyboard for the view's window and drops its focus; closeIMEWithoutFocus below
     * leaves focus in place.
     */
    public final void closeIME(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
    }

    public final void closeIMEWithoutFocus(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void openIME(final EditText v) {
        v.requestFocus();
        // The keyboard is shown only if the view actually took focus, and the request is posted to
        // the main looper so it runs after the current message.
        if (v.hasFocus()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Never returns null: with no worker thread it hands back a fresh placeholder engine instead
     * of creating a worker.
     */
    protected RtcEngine rtcEngine() {
        if(AgoraVideoSdk.getInstance().getWorkerThread() == null){
            return new EmptyRtcEngine();
        }else {
            return AgoraVideoSdk.getInstance().getWorkerThread().getRtcEngine();
        }
    }

    /**
     * Creates the worker thread on first use, so callers always get one.
     */
    protected final WorkerThread worker() {
        if(AgoraVideoSdk.getInstance().getWorkerThread() == null){
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);
        }
        return AgoraVideoSdk.getInstance().getWorkerThread();
    }

    /**
     * config() and event() do not create the worker, so worker() must run first or these throw
     * NullPointerException.
     */
    protected final EngineConfig config() {
        return AgoraVideoSdk.getInstance().getWorkerThread().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return AgoraVideoSdk.getInstance().getWorkerThread().eventHandler();
    }

    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void goPermissionSetting() {
        // Opens the system details page for this app's package; the new-task flag starts it in its
        // own task.
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked in each case. An empty result array, which is what a
        // cancelled request returns, counts as a denial.
        Log.d("PermissionsResult", requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        switch (requestCode) {
            // Request code 3 belongs to the camera: on denial, a dialog explains that video will
            // not work and offers a way to the settings.
            case 3:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.CustomClickEvent customClickEvent = new CustomDialog.CustomClickEvent() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            // The positive button sends the user to the app settings page to grant
                            // the permission by hand.
                            goPermissionSetting();
                        }

                        @Override
                        public void onDismiss(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    String message = getString(R.string.vchat_base_open_camera_permission, appName);
                    new CustomDialog.Builder(mThis, customClickEvent)
                            .setTitle(getString(R.string.vchat_base_camera_no_work))
                            .setMessage(message)
                            .setPositive(getString(R.string.vchat_base_set_now))
                            .setNegative(getString(R.string.cancel))
                            .create()
                            .show();
                }
                break;
            // Request code 2 belongs to audio recording and uses the same dialog flow with
            // microphone wording.
            case 2:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.CustomClickEvent customClickEvent = new CustomDialog.CustomClickEvent() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            goPermissionSetting();
                        }

                        @Override
                        public void onDismiss(CustomDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    String message = getString(R.string.vchat_base_open_record_permission, appName);
                    new CustomDialog.Builder(mThis, customClickEvent)
                            .setTitle(getString(R.string.vchat_base_mic_no_sound))
                            .setMessage(message)
                            .setPositive(getString(R.string.vchat_base_set_now))
                            .setNegative(getString(R.string.cancel))
                            .create()
                            .show();
                }
                break;
            // Request code 4 needs no follow-up whatever the result.
            case 4:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // need do nothing
                    }
                }
                break;
            default:
                break;
        }
    }

    protected CurrentUserSettings vSettings() {
        return AgoraVideoSdk.getInstance().mVideoSettings;
    }

    /**
     * Returns the full physical display height minus the height available to the app, e.g. 2340 −
     * 2214 = 126 pixels. Below API 17 both figures come from getMetrics, so the result is 0.
     */
    protected int virtualKeyHeight() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getApplication());
        ViewConfigurationCompat.hasPermanentMenuKey(viewConfiguration);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        int windowHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
            windowHeight = realDisplayMetrics.heightPixels;
        } else {
            display.getMetrics(realDisplayMetrics);
            windowHeight = realDisplayMetrics.heightPixels;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int contentHeight = displayMetrics.heightPixels;
        return windowHeight - contentHeight;
    }

    protected void initVersionInfo() {
        String version = String.format("V (Build: %s, %s, SDK: %s)",
                "-1",
                "today",
                Constant.MEDIA_SDK_VERSION);
    }

    @Override
    public void quitCall(boolean isHangup) {
        // hasHangUp only ever moves from false to true; the activity finishes either way.
        if(isHangup && !hasHangUp) {
            hasHangUp = true;
        }
        finish();
    }

    protected void doConfigEngine() {
        // Both extras are passed through as read, even if they are null because the launching
        // intent lacked them.
        String key = getIntent().getStringExtra("xdL_encr_key_");
        String mode = getIntent().getStringExtra("tOK_edsx_Mode");
        doConfigEngine(key, mode);
        int vProfile = getVideoProfileIndex();
        worker().configEngine(vProfile, key, mode);
    }

    protected  void doConfigEngine(String key, String mode){
        // The profile comes from getVideoProfileIndex, so a subclass can override it instead of
        // changing curProfile.
        int vProfile = getVideoProfileIndex();
        worker().configEngine(vProfile, key, mode);
    }

    protected int getVideoProfileIndex() {
        return curProfile;
    }

    @Override
    public AbsAgoraUiCtrl getmUiCtrl(){
        return mUiCtrl;
    }

    /**
     * The empty bodies below are defaults, so a subclass overrides only the callbacks it needs.
     */
    @Override
    public void fetchState() {

    }

    @Override
    public abstract void refreshInviteList();

    @Override
    public abstract void refreshNetState();

    public void refreshWwHappy() {}

    @Override
    public void updateMyVol(int vol) {

    }

    public void showDoc() {

    }

    public void hideDoc() {

    }

    /**
     * Both mute queries report "not muted" unless a subclass overrides them.
     */
    public boolean isMyVideoMuted() {
        return false;
    }

    public boolean isMyAudioMuted() {
        return false;
    }

    /**
     * Engine event callbacks do nothing by default.
     */
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats localVideoStats) {

    }

    @Override
    public void onRejoin() {

    }

    @Override
    public void onWarning(int warn) {

    }

    @Override
    public void onUserJoin(int uid) {

    }

    @Override
    public void onUserOffline(int uid) {

    }

    @Override
    public void onCamMuteChange() {

    }

    @Override
    public void onVoiceMuteChange() {

    }
}
