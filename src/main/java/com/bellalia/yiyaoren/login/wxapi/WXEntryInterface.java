/*
 * Reports a WeChat login result: success passes a code, failure passes nothing.
 */
package com.bellalia.yiyaoren.login.wxapi;

public interface WXEntryInterface {

    /**
     * 微信登录回调成功
     *
     * @param code
     */
    void weChatEntrySuccess(String code);
    /** 微信登录回调失败 */
    void weChatEntryFailed();
}
