/*
 * Dispatches push-service broadcasts to the app-wide receiver listener held by PushAppLike,
 * choosing the callback by the intent action. Custom messages, arriving notifications and opened
 * notifications each pass their bundle strings (title, message or EXTRA) to a different listener
 * method, while the registration, rich-push and connection actions are only logged. Nothing
 * reaches the listener when none is registered or when the intent carries no extras. printBundle
 * is a separate static helper that renders a bundle's entries as text for logging.
 */
package com.bellalia.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellalia.common.utils.Logger;
import com.bellalia.push.PushAppLike;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class DcJReceiver extends BroadcastReceiver {
    public static final String JPUSH_KEY = "YOUR_JPUSH_APP_KEY";
    public static final String JPUSH_CLIENT = "android/jpush";
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The listener is checked before anything else, so broadcasts that arrive before the
            // application registers one are dropped, not queued.
            if (PushAppLike.getReceiverListener() == null) {
                Logger.e(TAG, "请在Application中实现推送接口");
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                PushAppLike.getReceiverListener().onReceiveCustomMessage(context, bundle.getString("cn.jpush.android.TITLE"),
                        bundle.getString("cn.jpush.android.MESSAGE"), bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // getInt yields 0 when the id key is absent, so a notification without an id is
                // still processed, as id 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // When cancelNotify reports true for this id, handling stops here and the listener
                // never hears about this notification.
                if (PushAppLike.cancelNotify(context, notifactionId)) {
                    return;
                }
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                PushAppLike.getReceiverListener().onReceivePassThroughMessage(context, extra);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                PushAppLike.getReceiverListener().onNotificationMessageClicked(context, extra);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: ");
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The state defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // The try covers the listener callbacks too, so an exception thrown inside the app's
            // listener is printed here and the broadcast ends normally.
            e.printStackTrace();
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    //打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The bundle must be non-null. Keys with known types are read with typed getters, and
        // every other key falls through to the generic get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // Empty or missing EXTRA data is logged and adds no line to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    cn.jpush.android.helper.Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // EXTRA must be a JSON object, and each inner key gets its own line, e.g.
                    // {"a":1,"b":"x"} adds "value: [a - 1]" and "value: [b - x]". Text that fails
                    // to parse is logged and adds nothing.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    cn.jpush.android.helper.Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
