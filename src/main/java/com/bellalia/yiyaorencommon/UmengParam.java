/*
 * String event keys for statistics, grouped by screen: login, home tab, news detail and settings.
 * Every field is a public static String that callers pass by reference, so changing a value
 * changes the key recorded from then on.
 */
package com.bellalia.yiyaorencommon;

/**
 * 友盟统计参数
 */
public class UmengParam {

    //登录注册
    public static String login_wechat = "01200_login_wechat";
    public static String login_phone = "01200_login_phone";

    //tab_home
    public static String home = "01300_home";

    //newsdetail
    public static String news_share = "4100_news_share";

    /**
     * Has no group header above it but shares the 01300 prefix used by home and settings.
     */
    public static String my_meetingAccount = "01300_my_meetingAccount";

    //setting

    public static String setting = "01300_setting";
    public static String setting_myInfo  = "01300_setting_myInfo";
    public static String setting_changePas = "01300_setting_changePas";
    public static String setting_deleteId = "01300_setting_deleteId";
    public static String setting_logout = "01300_setting_logout";
    public static String setting_about = "01300_setting_about";
    public static String setting_clearCache  ="01300_setting_clearCache";
    public static String setting_feedback = "01300_setting_feedback";
}
