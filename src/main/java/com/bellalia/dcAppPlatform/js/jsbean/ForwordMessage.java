/*
 * Serializable holder that carries only the target group id of a forwarded message.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

import java.io.Serializable;

/**
 * 转发消息
 */

public class ForwordMessage implements Serializable{

    public String groupId;
}
