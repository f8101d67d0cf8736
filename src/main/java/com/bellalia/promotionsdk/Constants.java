/*
 * Relative server paths for promotion lists and details, red-envelope and reward claims, and
 * survey answer records, kept as static strings.
 */
package com.bellalia.promotionsdk;

public class Constants {
    public static String GET_LOOK_LIST_PROMOTION = "/online-marketing/mobil/promotion/queryViewedPromotionDetail";//查看当前的
    /**
     * Ends with a slash, as GET_PROMOTION_DATA does; the other paths do not.
     */
    public static String GET_LSIT_PROMOTION = "/online-marketing/mobil/promotion/findPromotionList/";//查看当前的
    public static String GET_PROMOTION_DATA = "/online-marketing/mobil/promotion/getPromotionDetail/";//获取某一个计划
    public static String GET_RED_PICKET = "/online-marketing/redPackage/appReceiveRedEnvelope";//领取互动红包
    /**
     * Like SAVE_RECORD, this path has no leading slash; the other paths start with one.
     */
    public static String ANSWERSHEET_DETAIL="faq/survey/getRecordListDetail";
    public static String GET_ACTIVITY_REWARD="/activity/mobile/activity/reviceReward";//领取奖励
    public static String SAVE_RECORD="online-marketing/survey/saveSurveyRecordList";//保存提交的参数
    public static String GET_SELECT_LIST_PROMOTION="/online-marketing/promotion/moudle/getPagePromotion";
}
