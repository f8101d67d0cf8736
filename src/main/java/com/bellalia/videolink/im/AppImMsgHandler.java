/*
 * Handles taps on rich chat messages by resolving each one to a link or a meeting ID. Each click
 * hook reads the message body, either through the inherited getImgTextMsgV2 or by parsing po.param
 * as JSON. It then passes a URL to ReceiverUtils or, for meeting invitations without a URL, joins
 * the meeting by ID. The handlers keep no state of their own beyond the context inherited from
 * ImMsgHandler.
 */
package com.bellalia.videolink.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.entity.MultiMpt;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.MsgUiModel;
import com.bellalia.videolink.utils.ReceiverUtils;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import java.util.List;
import java.util.Map;

public class AppImMsgHandler extends ImMsgHandler {

    public AppImMsgHandler(ChatActivityV2 chatActivity) {
        super(chatActivity);
    }

    public AppImMsgHandler(Activity activity, MsgUiModel pmt8UiModel) {
        super(activity, pmt8UiModel);
    }

    @Override
    public void onClickMpt8(ChatMessagePo po, ChatAdapterV2 adapter, View view) {
        //视频会议邀请
        ImgTextMsgV2 parse = getImgTextMsgV2(po);
        // A body that cannot be read as an image-text message is ignored.
        if (parse == null) {
            return;
        }
        //点击跳转receiver
        if (!TextUtils.isEmpty(parse.url)) {
            ReceiverUtils.processReceive(mContext, parse.url);
            return;
        }
        Map<String, String> bizParam = parse.getBizParam();
        String bizType = bizParam.get("bizType");
        String bizId = bizParam.get("bizId");
        // Only this one bizType does anything; any other bizType, or an invitation without a
        // bizId, makes the tap a no-op.
        if ("video_comm_invitation_meeting_notify".equals(bizType)) {//参加视频会议
            if (TextUtils.isEmpty(bizId)) {
                return;
            }
            VideoLinkUtils.joinMeetingForId(mContext, bizId);
        }
    }

    @Override
    public void onClickNewMpt16(ChatMessagePo po, ChatAdapterV2 adapter, View v) {
        // Only the first entry of the multi-item list is used, so a tap anywhere on the card opens
        // that entry's URL. A null body, a null list or an empty list all end the method silently.
        MultiMpt multiMpt = JSON.parseObject(po.param, MultiMpt.class);
        ImgTextMsgV2 item16 = null;
        if (multiMpt != null && multiMpt.list != null && multiMpt.list.size() > 0) {
            item16 = multiMpt.list.get(0);
        }
        if (item16 == null) {
            return;
        }
        String url = item16.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReceiverUtils.processReceive(mContext, url, "");
    }

    @Override
    public void onClickNewMpt17(ChatMessagePo po, View view) {
        ImgTextMsgV2 parse = getImgTextMsgV2(po);
        if (parse == null) {
            return;
        }
        // The URL is passed on as it is, with no emptiness check before the call.
        String url = parse.url;
        ReceiverUtils.processReceive(mContext, url, "");
    }

    @Override
    public void onClickNewMpt18(ImgTextMsgV2 msg18) {
        // Both a null message and one without a URL are ignored.
        if (msg18 == null) {
            return;
        }
        if (TextUtils.isEmpty(msg18.url)) {
            return;
        }
        ReceiverUtils.processReceive(mContext, msg18.url, "");
    }
}
