/*
 * Abstract base for the activity opened when a notification is clicked. On creation it reads a
 * JSON payload from the intent's data URI or, failing that, from the "JMessageExtra" extra. It
 * passes the payload's n_extras field to the subclass's processClickNotify, then reports the open
 * to JPush with the message ID and channel code. A missing or unparsable payload ends the handling
 * quietly after a log line.
 */
package com.bellalia.push.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择打开应用程序内的哪个Activity
 */
public abstract class JPushOpenActivity extends Activity {
  private static final String TAG = "JIGUANG-JPushOpenActivity";
  private static final String KEY_TITLE = "n_title";
  private static final String KEY_CONTENT = "n_content";
  private static final String KEY_EXTRAS = "n_extras";
  private static final String KEY_MSGID = "msg_id";
  private static final String KEY_WHICH_PUSH_SDK = "rom_type";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleOpenClick();
  }

  private void handleOpenClick() {
    Logger.d(TAG, "用户点击打开了通知");
    //消息内容
    String data = null;
    //消息来自哪个平台厂商
    byte from = 0;

    // The data URI is preferred; the extra is read only when the URI is absent or empty.
    if (getIntent().getData() != null) {
      data = getIntent().getData().toString();
    }
    if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
      data = getIntent().getExtras().getString("JMessageExtra");
    }


    Logger.w(TAG, "msg content is " + data);
    if (TextUtils.isEmpty(data)) {
      return;
    }
    try {
      JSONObject jSONObject = new JSONObject(data);
      final String msgId = jSONObject.optString(KEY_MSGID);
      // A missing rom_type reads as 0 and is narrowed to a byte for reportNotificationOpened; 0
      // falls to the default label below.
      from = (byte) jSONObject.optInt(KEY_WHICH_PUSH_SDK);
      final String title = jSONObject.optString(KEY_TITLE);
      final String content = jSONObject.optString(KEY_CONTENT);
      final String extrasStr = jSONObject.optString(KEY_EXTRAS);
      StringBuilder sb = new StringBuilder();
      sb.append("msgId:").append(msgId).append("\n");
      sb.append("title:").append(title).append("\n");
      sb.append("content:").append(content).append("\n");
      sb.append("extras:").append(extrasStr).append("\n");
      sb.append("platform:").append(getPushSDKName(from));
      // The subclass handles the extras before the open is reported, so a runtime exception it
      // throws escapes before reportNotificationOpened.
      processClickNotify(extrasStr);
      JPushInterface.reportNotificationOpened(this, msgId, from, data);
    } catch (JSONException e) {
      Logger.w(TAG, "parse notification error");
    }
  }

  /**
   * Maps the channel code to a label used only in the summary text; codes 1 to 6 and 8 have their
   * own names, while 0, 7 and any other code give "jpush".
   */
  private String getPushSDKName(byte from) {
    String fromSDK;
    switch (from) {
      case 1:
        fromSDK = "xiaomi";
        break;
      case 2:
        fromSDK = "huawei";
        break;
      case 3:
        fromSDK = "meizu";
        break;
      case 4:
        fromSDK = "oppo";
        break;
      case 5:
        fromSDK = "vivo";
        break;
      case 6:
        fromSDK = "asus";
        break;
      case 8:
        fromSDK = "fcm";
        break;
      default:
        fromSDK = "jpush";
    }

    return fromSDK;
  }

  /**
   * Receives the raw n_extras string, which optString makes empty when the payload lacks that
   * field.
   */
  protected abstract void processClickNotify(String extras);
}
