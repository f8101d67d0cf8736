/*
 * Shared login values: sign-in and sign-out event codes, the WeChat app id and an SMS signing key.
 */
package com.bellalia.yiyaoren.login.utils;

public class LoginConstants {

  public static final int EVENT_BUS_SIGN_IN = 200808;
  public static final int EVENT_BUS_SIGN_OUT = 200809;
  public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

  public static final String SMS_SIGN_KEY = "YOUR_SMS_SIGN_KEY"; //短信验证


}
