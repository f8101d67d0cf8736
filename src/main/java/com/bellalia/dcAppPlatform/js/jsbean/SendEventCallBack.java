/*
 * Serializable pair of a callback id and the data string that goes with it.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.io.Serializable;

/**
 * 发送消息事件回调
 */

public class SendEventCallBack implements Serializable {

    public String callBackId;
    public String data;
}
