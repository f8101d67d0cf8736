package com.bellalia.android.auto.router.YiyaorenIMapi.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bellalia.android.auto.router.YiyaorenIMapi.model.ChatMsgPo;
import com.bellalia.android.auto.router.YiyaorenIMapi.model.EventModel;

/**
 * The url is handed over both as text and as a parsed Uri, so a handler can match either form.
 */
public interface ImEvent {
    boolean onUrlDispatch(Context context, String url, Uri uri);

    boolean onEvent(EventModel eventModel);

    /**
     * 设置 url 对应的 跳转 类
     *
     * @param key      url 对应 key
     * @param imIntent Intent 用于跳转
     */
    boolean setOpenImClass(String key, String className, Intent imIntent);


    boolean onImClickHandle(Context context, String key, ChatMsgPo msg);

}
