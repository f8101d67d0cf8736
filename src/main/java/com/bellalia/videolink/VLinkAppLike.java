/*
 * Hooks this module into the router's application lifecycle and IM event interfaces. Coming to the
 * foreground clears every notification the app posted. Going to the background resets the
 * clipboard flag in VideoLinkUtils and sets the push badge to the IM unread count. Clicks on IM
 * messages are routed by link path: complaint clicks open feedback, and other clicks parse the
 * message's JSON param for bizType and bizId, or read its url, to open a meeting detail or hand
 * the url on. Only the complaint path reports a click as handled.
 */
package com.bellalia.videolink;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bellalia.android.auto.router.YiyaorenIMapi.interfaces.ImEvent;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;
import com.bellalia.android.auto.router.YiyaorenIMapi.proxy.YiyaorenIMapiPaths;
import com.bellalia.common.utils.Logger;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.videolink.utils.ReceiverUtils;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import java.util.Map;

public class VLinkAppLike  extends DApplicationLike implements ImEvent {

    @Override
    public String getModuleName() {
        return "VLinkAppLike";
    }

    @Override
    public void onCreateOnThread(Application application) {

    }

    @Override
    public void onCreateOnUI(Application application) {

    }

    @Override
    public void onAppForeGround(Activity activity) {
        // 回到前台时清除所有通知
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only IM ones.
        notificationManager.cancelAll();
    }

    @Override
    public void onAppBackGroup(Activity activity) {
        Logger.e(getModuleName(), activity.getClass().getName() + "  " +"onAppBackGroup"+ "  ");
        super.onAppBackGroup(activity);
        // The static flag is set back to false on every trip to the background, so whatever reads
        // it after the app returns sees false again.
        VideoLinkUtils.hasCheckedClipboard = false;
        // The badge is set to the IM service's unread count with all three filter arguments passed
        // as null.
        JPushInterface.setBadgeNumber(activity,YiyaorenIMapiPaths.IImServices.navigation()
                .getUnReadCount(null,null,null));
    }

    @Override
    public boolean onUrlDispatch(Context context, String url, Uri data) {
        return false;
    }

    @Override
    public boolean onEvent(EventModel event) {
        return false;
    }

    @Override
    public boolean setOpenImClass(String type, String param, Intent intent) {
        return com.bellalia.yiyaorenim.im.ImOpenUtils.setOpenImClass(type, param, intent);
    }

    @Override
    public boolean onImClickHandle(Context context, String baseAppLinkPath, ChatMsgPo chatMsgPo) {

        // The complaint path is checked before any parsing, so it works even when the message
        // param is not an image-text payload, and it is the only path that returns true.
        if (TextUtils.equals("clickGroupComplaint", baseAppLinkPath)) {
            VideoLinkInterceptor.goFeedback(context);
            return true;
        }
        // The message param is read as JSON into ImgTextMsgV2; a null result ends handling with
        // false.
        ImgTextMsgV2 msg = JSON.parseObject(chatMsgPo.param, ImgTextMsgV2.class);
        if(msg==null){
            return false;
        }
        Map<String, String> bizParamsType= null;
        // Empty-string defaults keep the later checks working when the message has no bizParam:
        // for example, onClickMpt8 then finds bizId empty and returns false.
        String bizType="";
        String bizId="";
        if(msg.getBizParam()!=null) {
            bizParamsType = msg.getBizParam();
            bizType = bizParamsType.get("bizType");
            bizId = bizParamsType.get("bizId");
        }
        if (TextUtils.equals("onClickMpt8", baseAppLinkPath)) {
            // 点击会议通知,打开会议详情
            if(TextUtils.isEmpty(bizId)){
                return false;
            }
            // Only this bizType opens the detail screen; any other type falls through to return
            // false without acting.
            if("video_comm_invitation_meeting_notify".equals(bizType)){
                VideoLinkUtils.goMeetingDetailAlertEnd(context, bizId, null);
            }
        } else if (TextUtils.equals("onClickNewMpt18", baseAppLinkPath)) {
            if(TextUtils.isEmpty(msg.url)){
                return false;
            }

            // The whole message url is passed to ReceiverUtils.processReceive, which decides what
            // to open.
            ReceiverUtils.processReceive(context, msg.url);

        } else if (TextUtils.equals("onClickNewMpt17", baseAppLinkPath)) {
            // 会议创建消息,打开会议详情
            if(!TextUtils.isEmpty(bizType)&&TextUtils.equals("meeting_create",bizType)){
                // Opens detail only for bizType "meeting_create" with a non-empty bizId; otherwise
                // the click does nothing.
                if(!TextUtils.isEmpty(bizId)){
                    VideoLinkUtils.goMeetingDetailAlertEnd(context, bizId, null);
                }
            }
        }
        // Paths that did open a screen still return false here; only the complaint branch returns
        // true.
        return false;
    }


}
