/*
 * Single no-argument callback; any user data must be read by the implementer from elsewhere.
 */
package com.bellalia.microschool.interfaces;

/**
 * 获取用户信息回调
 */

public interface WXTGetUserInfoInter {
    void getUserInfoCallback();
}
