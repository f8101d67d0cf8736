/*
 * Plain data holder with public fields, read and written directly.
 */
package com.bellalia.videolink.entity;

/***
 * 微信检测结果
 *
 */
public class WxCheckStatus {
    public int weChatStatus;
    public String wxOpenId;
    public LoginResult userLoginVO;
}
