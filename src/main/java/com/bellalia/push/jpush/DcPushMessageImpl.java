/*
 * Receives JPush callbacks and turns them into app actions. A pass-through payload is parsed into
 * a CommonJson and may launch an incoming video-call screen. A clicked notification either sends a
 * logged-out user to login or splash, or opens the IM conversation named by its groupId. Static
 * helpers bind and unbind the device's JPush registration ID with the app server through
 * PushUtils, and registration is skipped while no user ID is stored. JSON parse failures are
 * printed and swallowed, so a malformed payload does not reach the caller.
 */
package com.bellalia.push.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.agoravideo.entity.VMeetingUser;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.common.CommonJson;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.DeviceInfoUtil;
import com.bellalia.common.utils.Logger;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.utils.PushUtils;
import com.bellalia.push.inter.IPushReceiver;
import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.activity.login.LoginActivity;
import com.bellalia.videolink.im.AppImUtils;

import bellalia.aspectjx.track.TrackProcessKt;

import org.json.JSONException;
import org.json.JSONObject;

public class DcPushMessageImpl implements IPushReceiver {
    public static String TAG = "DcPushMessageImpl";

    /**
     * Client type string passed to PushUtils.registerDevice alongside the registration ID.
     */
    public static final String JPUSH_CLIENT = "android/jpush";

    @Override
    public void onReceivePassThroughMessage(Context context, String message) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the payload is parsed and a call
            // screen may be started; the finally below releases it even when parsing throws, so a
            // bad payload does not leave it held.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DcJReceiver");
            wl.acquire();
            try {
                //自定义消息
                CommonJson jsonData = new CommonJson(new JSONObject(message));
                // The message must be a JSON object; any other string throws before
                // handleVideoIncomingMessage runs, and the outer catch only prints the error.
                handleVideoIncomingMessage(context, jsonData);
            } finally {
                wl.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, String message) {
        // The click is tracked with its raw payload before parsing, so it is recorded even when
        // the payload is not valid JSON.
        TrackProcessKt.trackInfo("推送", "点击推送", "com.bellalia.push.jpush.DcJReceiver.onReceive()", message);

        try {
            CommonJson commonJson = new CommonJson(new JSONObject(message));
            handleClick(context, commonJson, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveCustomMessage(Context context, String title, String content, String extras) {

    }

    public static void handleVideoIncomingMessage(Context context, CommonJson jsonData) {
        // With the app in the foreground and the screen interactive this returns at once, so a
        // call screen is launched from a push only when the app is in the background or the screen
        // is off.
        if (DeviceInfoUtil.isRunningForeground(context) && DeviceInfoUtil.isInteractive(context)) {
            return;
        }

        try {
            String invite = jsonData.getString("invite");
            // A type of "meeting_call" takes priority over any invite field: the user field is
            // parsed as VMeetingUser JSON and passed with meetingId and callId to
            // VChatRequestManager.findInviteMeeting.
            if ("meeting_call".equals(jsonData.getString("type"))) {
                String meetingId = jsonData.getString("meetingId");
                String remoteUser = jsonData.getString("user");
                String callId = jsonData.getString("callId");

                VChatRequestManager.findInviteMeeting(context, meetingId, JSON.parseObject(remoteUser, VMeetingUser.class), callId);
            } else if (!TextUtils.isEmpty(invite)) {
                VChatInviteParam vChatInviteParam = JSON.parseObject(invite, VChatInviteParam.class);


                Intent intent = new Intent(context, VChatInvitedActivity.class);
                intent.putExtra(VChatInvitedActivity.INTENT_PARAM, vChatInviteParam);
                // NEW_TASK lets startActivity work when the context is not an Activity, as with a
                // receiver context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void registerPushInfoToServer(Context context) {
        //如果没有登陆 则不注册推送
        if (TextUtils.isEmpty(DcUserDB.getUserId())) {
            return;
        }

        final String registrationID = JPushInterface.getRegistrationID(context);
        Logger.d(TAG, "[MyReceiver] 注册推送: " + registrationID);
        PushUtils.registerDevice(17, registrationID, "", JPUSH_CLIENT, registrationID);
    }

    //解绑推送
    public static void unregisterPush(Context mContext) {
        // Removal uses the current registration ID with no login check.
        PushUtils.removeDevice(JPushInterface.getRegistrationID(mContext));
    }


    /**
     * @return 是否要抛出去，交给notification 提示
     */
    private static boolean handleClick(Context context, CommonJson jsonData, String msg) throws JSONException {
        // A missing user or an empty token counts as logged out. A LoginActivity is started if one
        // is already in MActivityManager's stack, otherwise the app restarts from SplashActivity,
        // and the payload is dropped.
        if (DcUserDB.getUser() == null || TextUtils.isEmpty(DcUserDB.getToken())) {
            if (MActivityManager.getInstance().containActivitys("LoginActivity")) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return false;
        }


        if (jsonData != null) {
            String groudId = jsonData.getString("groupId");
            Logger.w(TAG, "onNotificationMessageClicked is OPEN UI. ");
            Logger.w(TAG, "onNotificationMessageClicked is OPEN UI.  groudId:" + groudId);
            String bizType = jsonData.getString("bizType");

            // Only a payload with a groupId opens a screen, through AppImUtils.openUI with that
            // ID; other payloads are logged and ignored.
            if (groudId != null) {
                String rtype = jsonData.getString("rtype");
                AppImUtils.openUI(context, groudId);
            }
        }
        // Every path returns false.
        return false;
    }
}
