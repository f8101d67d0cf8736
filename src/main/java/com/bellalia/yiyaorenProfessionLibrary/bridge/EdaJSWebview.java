package com.bellalia.yiyaorenProfessionLibrary.bridge;

/**
 * 定义可以供Provider提供调用的外部接口
 */
public interface EdaJSWebview {

    /**
     * 设置标题，用于activity的webview接口调用
     * @param name 标题名
     */
     void setTitle(String name);

}
