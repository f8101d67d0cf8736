package com.bellalia.imsdk.activities;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.ui.MultiImageViewerActivity;
import com.bellalia.imsdk.db.po.ChatMessagePo;

import java.util.ArrayList;

/**
 * The picture of an image message full screen (extra "targetMsg"), or the urls given as
 * "imageUrls": the app's picture viewer with its save menu.
 */
public class ChatImgActivity extends MultiImageViewerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ChatMessagePo msg = (ChatMessagePo) getIntent().getSerializableExtra("targetMsg");
        if (msg != null && getIntent().getStringArrayListExtra("imageUrls") == null) {
            ArrayList<String> urls = new ArrayList<>();
            JSONObject param = msg.param == null ? null : JSON.parseObject(msg.param);
            if (param != null && param.getString("uri") != null) {
                urls.add(param.getString("uri"));
            }
            getIntent().putStringArrayListExtra("imageUrls", urls);
        }
        super.onCreate(savedInstanceState);
    }
}
