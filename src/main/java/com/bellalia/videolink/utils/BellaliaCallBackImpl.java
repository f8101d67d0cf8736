/*
 * Answers the shared modules' questions about the logged-in user from DcUserDB and sends text,
 * links and pictures to WeChat. Text and image shares are built as WeChat media messages and go
 * through the one send helper, which picks chat or moments by scene. Link shares go through
 * Utils.shareUrlToWx instead. Logout clears the stored user before closing screens, so nothing
 * reopened can read the old account.
 */
package com.bellalia.videolink.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bellalia.common.AppManager;
import com.bellalia.common.BellaliaCallBack;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.videolink.activity.login.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * What this app does for the modules: who is logged in, and sharing through WeChat. The app has no
 * assistants and no DingTalk share, so those calls do nothing.
 */
public class BellaliaCallBackImpl implements BellaliaCallBack {

    /**
     * Forgets the stored user, closes every screen and opens the login screen as a new task.
     */
    public static void logout(Context context) {
        // The user is cleared first, so any screen reacting to being finished already sees no
        // account.
        UserComment.clearUserInfo();
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed when context is not an activity, and CLEAR_TASK leaves the login
        // screen alone in its task, so Back cannot return to a closed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getAssistantCount(Context context) {
        return 0;
    }

    @Override
    public void shareToAssistant(Activity activity, String courseId, String title, int type) {
    }

    @Override
    public void sendWechat(Activity activity, String url, String desc, String title, String imgUrl, String target) {
        Utils.shareUrlToWx(activity, title, desc, url);
    }

    @Override
    public void shareWeChatText(Activity activity, String text) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The description repeats the text so WeChat has something to show in previews.
        msg.description = text;
        send(activity, "text", msg, SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void shareToDingDingText(Activity activity, String text) {
    }

    @Override
    public String getAppUserId() {
        return DcUserDB.getUserId();
    }

    @Override
    public String getAppToken() {
        return DcUserDB.getToken();
    }

    @Override
    public void sendImgToWechat(Context context, String path, String action) {
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        // Only the action "share_wechat_circle" goes to moments; any other action, null included,
        // goes to a chat.
        int scene = "share_wechat_circle".equals(action)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        send(context, "img", new WXMediaMessage(image), scene);
    }

    /**
     * A new API object is made for each share; transaction labels the request ("text" or "img"),
     * and WeChat returns it in its response so the answer can be told apart.
     */
    private static void send(Context context, String transaction, WXMediaMessage msg, int scene) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }
}
