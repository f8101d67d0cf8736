/*
 * Conversation list whose item tap first runs the list's own click handling, then opens the chat
 * screen for the tapped conversation's groupId through ImServices.
 */
package com.bellalia.yiyaorenim.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.views.IMSessionListViewV2;
import com.bellalia.yiyaorenim.impl.ImServices;

/**
 * The conversation list; tapping a conversation opens its chat.
 */
public class ImSessionView extends IMSessionListViewV2 {

    public ImSessionView(Context context) {
        super(context);
    }

    public ImSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImSessionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void __onItemClick(ChatGroupPo item) {
        super.__onItemClick(item);
        // A null item still reaches the base handler but opens nothing.
        if (item != null) {
            ImServices.getInstance().openImActivity(true, item.groupId, null);
        }
    }
}
