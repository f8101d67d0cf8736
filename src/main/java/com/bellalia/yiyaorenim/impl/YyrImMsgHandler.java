/*
 * Chat click handler for card messages. Types 8 and new 17 share openCard, which sends a card with
 * a url to ImServices.dispatchUrl; otherwise it builds a ChatMsgPo from the message and passes it
 * to dispatchImClick with the card's bizType. Type 18 clicks only ever follow a url.
 */
package com.bellalia.yiyaorenim.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ImgTextMsgV2;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.out.MsgUiModel;

import java.util.Map;

/**
 * Clicks on the app's card messages in a chat: a card with a link goes through
 * ImServices.dispatchUrl, one without goes to the modules' onImClickHandle with its bizType.
 */
public class YyrImMsgHandler extends ImMsgHandler {

    public YyrImMsgHandler(ChatActivityV2 chatActivity) {
        super(chatActivity);
    }

    public YyrImMsgHandler(Activity activity, MsgUiModel uiModel) {
        super(activity, uiModel);
    }

    @Override
    public void onClickMpt8(ChatMessagePo po, ChatAdapterV2 adapter, View view) {
        openCard(po, getImgTextMsgV2(po));
    }

    @Override
    public void onClickNewMpt17(ChatMessagePo po, View view) {
        openCard(po, getImgTextMsgV2(po));
    }

    @Override
    public void onClickNewMpt18(ImgTextMsgV2 msg18) {
        // A type 18 card with no url does nothing; there is no bizType fallback here.
        if (msg18 != null && !TextUtils.isEmpty(msg18.url)) {
            ImServices.getInstance().dispatchUrl(mContext, msg18.url, true);
        }
    }

    private void openCard(ChatMessagePo po, ImgTextMsgV2 msg) {
        // No card content (null) means no dispatch at all.
        if (msg == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.url)) {
            ImServices.getInstance().dispatchUrl(mContext, msg.url, true);
            return;
        }
        Map<String, String> bizParam = msg.getBizParam();
        // bizType stays null when the card has no bizParam map or no bizType key, and the click is
        // still dispatched with it.
        String bizType = bizParam != null ? bizParam.get("bizType") : null;
        ChatMsgPo chatMsg = new ChatMsgPo();
        chatMsg.groupId = po.groupId;
        chatMsg.param = po.param;
        ImServices.getInstance().dispatchImClick(mContext, bizType, chatMsg);
    }
}
