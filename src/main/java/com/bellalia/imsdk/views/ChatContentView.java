package com.bellalia.imsdk.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.Map;

/** The chat's message list. */
public class ChatContentView extends RecyclerView {
    public ChatAdapterV2 mChatContentAdapter;

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setChatAdapter(ChatAdapterV2 adapter) {
        mChatContentAdapter = adapter;
        setAdapter(adapter);
    }

    public void setUserInfo(Map<String, GroupInfo2Bean.Data.UserInfo> map) {
        mChatContentAdapter.setUserInfo(map);
    }

    /** Redraws the list, at its last message when toEnd. */
    public void notifyDataSetChanged(boolean toEnd) {
        mChatContentAdapter.notifyDataSetChanged();
        if (toEnd && mChatContentAdapter.getItemCount() > 0) {
            scrollToPosition(mChatContentAdapter.getItemCount() - 1);
        }
    }
}
