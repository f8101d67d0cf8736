/*
 * Builds the endpoint URLs for the activity feature, read fresh on each call. Most append an
 * action name to the business-service base returned by StartupBridge. The rest append a fixed
 * absolute path to the environment host from AppConfig.getEnvi.
 */
package com.bellalia.wwhappy.utils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.wwhappy.bridge.StartupBridge;

public class HappyConstants {
    /**
     * Action names are appended with no separator, so this base must end with its own slash for
     * the URLs to be well formed.
     */
    private static final String getWWHappyBusinessService() {
        return StartupBridge.getInstance().getWxtBusinessService();
    }

    //线下活动推荐
    public static final String getUrlHappyList(){
        // Same URL as getUrlHappyData; both hit the actList action.
        return getWWHappyBusinessService() + "actList";
    }

    //线下测试列表
    public static final String getUrlHappyListWjy(){
        // The host-based URLs carry a leading slash in their path, unlike the service-relative
        // ones.
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/activity-wwh/wjy/actList";
    }

    //根据分类获取活动列表
    public static final String getUrlHappyData(){
        return getWWHappyBusinessService() + "actList";
    }

    //获取活动详情
    public static final String getUrlHappyDetail(){
        return getWWHappyBusinessService() +  "detail";
    }

    //活动报名
    public static final String getUrlHappySignUp(){
        return getWWHappyBusinessService() +  "signUp";
    }

    //获取活动报名人数
    public static final String getUrlHappySignUpCount(){
        return getWWHappyBusinessService() +  "getSignUpCount";
    }

    //排行榜
    public static final String getUrlHappyRankingList(){
        return getWWHappyBusinessService() +  "rankingList";
    }

    //获取所有答案
    public static final String getUrlHappyMyAnswer(){
        return getWWHappyBusinessService() + "myAnswerCourse";
    }

    //答题报告
    public static final String getUrlHappyAnswerByUserId(){
        return getWWHappyBusinessService() +  "userAnswerCourse";
    }

    //获取问卷二维码
    public static final String getUrlHappyQrCode(){
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/health/activity/invite/qrcode/qrcode";
    }

    //提交答案
    public static final String getUrlHappySubmit(){
        return getWWHappyBusinessService() + "submit";
    }

    /** 获取答案排行榜  */
    public static final String getUrlHappyActResult() {
        return getWWHappyBusinessService() + "getActResult";
    }

    /** 执行验证码  */
    public static final String getUrlHappyVerifyCommand() {
        return getWWHappyBusinessService() + "verifyCommand";
    }

    // 获取可管理活动列表
    public static String getUrlHappyManage() {
        // concat throws NullPointerException on a null base, whereas the + form above would
        // produce a string starting with "null".
        return getWWHappyBusinessService().concat("actManageList");
    }

    // 活动派发
    public static String getUrlDisparkAct() {
        return getWWHappyBusinessService().concat("dispark");
    }

    // 开始活动
    public static String getUrlStartActivity() {
        return getWWHappyBusinessService().concat("begin");
    }

    //更新活动
    public static final String getUrlUpdateHappy(){
       return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/activity-wwh/manager/wjy/update";
    }
    //获取待编辑活动详情
    public final static String getUrleditdetail(){
        // Ends with a slash so the caller can append a path segment directly.
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/activity-wwh/manager/get/";
    }
    //创建活动
    public static final String getUrlCreateHappy(){
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/activity-wwh/manager/wjy/create";
    }
    //删除
    public static final String getUrlDeleteHappy(){
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/activity-wwh/manager/delete";
    }
    /**
     * 获取微无忧分数
     */
    public static final String getUrlHappyScoreList() {
        return AppConfig.getEnvi(Cts.getContext(), AppConfig.proEnviIp) + "/score-sheet/score-sheets/page";
    }

}
