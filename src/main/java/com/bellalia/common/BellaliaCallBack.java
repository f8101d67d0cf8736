package com.bellalia.common;

import android.app.Activity;
import android.content.Context;

/**
 * What the app does for the modules (sharing, assistants, who is logged in); the app hands its
 * implementation to BellaLiaApplication.setCallBack.
 */
public interface BellaliaCallBack {
    int getAssistantCount(Context context);

    void shareToAssistant(Activity activity, String courseId, String title, int type);

    void sendWechat(Activity activity, String url, String desc, String title, String imgUrl, String target);

    void shareWeChatText(Activity activity, String text);

    void shareToDingDingText(Activity activity, String text);

    String getAppUserId();

    String getAppToken();

    void sendImgToWechat(Context context, String path, String action);
}
