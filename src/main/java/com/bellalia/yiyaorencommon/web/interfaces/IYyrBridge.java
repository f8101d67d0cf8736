/*
 * Declares the native methods an H5 page can call through the light-app bridge. Each method takes
 * a request and a response, from one of two families: the plain LightAppNativeRequest/Response
 * pair or the "F" pair. getUserTokenPrivate and WXFQ appear in both families, so an implementation
 * must supply both overloads of each.
 */
package com.bellalia.yiyaorencommon.web.interfaces;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeRequestF;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.LightAppNativeResponseF;

/**
 * 桥接
 * 供H5调用的方法,此接口中写定义 方法。
 */
public interface IYyrBridge {
    /**
     * 获取身份信息
     */
    void getIdentity(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppResponse);


    /**
     * Uses the plain request/response pair, unlike the H5 view-control methods below, which take
     * the "F" pair.
     */
    void enterAnswerSheet(LightAppNativeRequest request, LightAppNativeResponse response);

    void getUserInfo(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * h5界面弹出分享框
     */
    void popShareView(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * h5界面弹出登录界面
     */
    void popLoginView(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * h5界面设置显示H5中的返回按钮
     */
    void setReturnButton(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * h5界面隐藏H5中的返回按钮
     */
    void hideReturnButton(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * Overloaded by the next declaration. Which one is used depends only on the request/response
     * types the caller passes.
     */
    void getUserTokenPrivate(LightAppNativeRequest lightAppRequest, LightAppNativeResponse lightAppResponse);

    void getUserTokenPrivate(LightAppNativeRequestF request, LightAppNativeResponseF response);

    /**
     * 公共-发送消息
     */
    void sendMessage(LightAppNativeRequest request, LightAppNativeResponse response);

    /**
     * Also declared twice, once for each request/response family.
     */
    void WXFQ(LightAppNativeRequest request, LightAppNativeResponse response);

    void WXFQ(LightAppNativeRequestF request, LightAppNativeResponseF response);
}
