/*
 * Static helpers shared by the call module, most of them reading global state. isBusy relies on
 * AgoraVChatManager's curRoomId, findActivity maps its videoType to a screen class, and getIntId
 * backs the manager's int-id mode. The virtual background calls all go through rtcEngine, which
 * falls back to an EmptyRtcEngine when AgoraVideoSdk has no worker thread.
 */
package com.bellalia.agoravideo;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.PermissionChecker;

import com.bellalia.agoravideo.util.EmptyRtcEngine;

import io.agora.openvcall.ui.AgoraVChatActivity;
import io.agora.openvcall.ui.AgoraVChatMeetingActivity;
import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;
import io.agora.openvcall.ui.AgoraWatchLiveActivity;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VirtualBackgroundSource;

import java.io.File;
import java.util.Random;

public class AgoraVUtils {
    public static final String VBG_DOWNLOAD_DIR_NAME = "agoraVBgDownload";
    public static final String VBG_CUSTOM_DIR_NAME = "agoraVBgCustom";

    public static final String TAG_TEST_1 = "startVideo";
    /**
     * Null or non-numeric input logs the exception and yields 0.
     */
    public static int getIntId(String strId) {
        int intId = 0;

        try {
            intId = Integer.parseInt(strId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intId;
    }

    /**
     * nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 shifts this to 1 to MAX_VALUE
     * - 1, so 0 (which getIntRoomId returns for a missing room) never occurs.
     */
    public static int makeRoomId() {
        return new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    public static boolean isBusy() {
        return AgoraVChatManager.getInstance().curRoomId != null;
    }

    /**
     * Returns the PermissionChecker result, or -1 if the check throws.
     */
    public static int checkFloatPermission(Context context) {
        try {
            return PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.SYSTEM_ALERT_WINDOW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Type 2 opens the meeting screen, -1 the test live screen and -2 the watch live screen. Any
     * other value, including 1 and -3, opens AgoraVChatActivity.
     */
    public static Class findActivity(int videoType) {
        if (videoType == 2) {
            return AgoraVChatMeetingActivity.class;
        }

        if (videoType == -1) {
            return AgoraVChatTestLiveActivity.class;
        }

        if (videoType == -2) {
            return AgoraWatchLiveActivity.class;
        }

        return AgoraVChatActivity.class;
    }

    /**
     * Precondition: the parent must be a FrameLayout, or the cast throws ClassCastException. A
     * view with no parent is left as it is.
     */
    public static void stripView(View view) {
        ViewParent parent = view.getParent();

        if (parent != null) {
            ((FrameLayout) parent).removeView(view);
        }
    }

    /**
     * With no worker thread an EmptyRtcEngine is returned, so the virtual background calls below
     * never work on a null engine.
     */
    public static RtcEngine rtcEngine() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            return new EmptyRtcEngine();
        }

        return AgoraVideoSdk.getInstance().getWorkerThread().getRtcEngine();
    }

    /**
     * A null or missing file is ignored and leaves the current background unchanged.
     */
    public static void setVirtualBgFile(File file) {
        if (file != null && file.exists()) {
            VirtualBackgroundSource vbs = new VirtualBackgroundSource(VirtualBackgroundSource.BACKGROUND_IMG, 0, file.getAbsolutePath(), 0);
            rtcEngine().enableVirtualBackground(true, vbs);
        }
    }

    public static void setVirtualBgBlur() {
        VirtualBackgroundSource vbs = new VirtualBackgroundSource(VirtualBackgroundSource.BACKGROUND_BLUR, 0, null, VirtualBackgroundSource.BACKGROUND_BLUR_DEGREE_HIGH);
        rtcEngine().enableVirtualBackground(true, vbs);
    }

    public static void closeVirtualBg() {
        rtcEngine().enableVirtualBackground(false, null);
    }

}
