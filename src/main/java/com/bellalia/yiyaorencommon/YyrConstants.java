/*
 * Holds app keys and server URLs. Each URL puts AppConfig.getEnvi() in front of a fixed path, and
 * because the fields are static final this happens once, when the class is first loaded.
 */
package com.bellalia.yiyaorencommon;

import com.bellalia.common.AppConfig;

public class YyrConstants {


    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_KEY = "YOUR_WEIXIN_KEY";
    public static final String WEIXIN_APP_ID_PAY = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_ID_LOGIN = "YOUR_WEIXIN_APP_ID";

    public static final String PRIVATE_POLICE = AppConfig.getEnvi() + "/bellalia-web-policy/web/wjy/policy.html";
    public static final String THIRD_POLICE = AppConfig.getEnvi() + "/bellalia-web-policy/web/yyzj/third.html";
    public static final String PLATFORM_POLICE = AppConfig.getEnvi() + "/bellalia-web-policy/web/wjy/clause.html";
    public static final String OFFICIAL_PHONE = AppConfig.getEnvi() + "/wjy-facade/apollo/config/nologin/officialPhone";

    /**
     * Ends with a slash, so a caller appends the next path segment directly.
     */
    public static final String PAY_QUERY = AppConfig.getEnvi()+"/umcoin/pay/query/";
}
