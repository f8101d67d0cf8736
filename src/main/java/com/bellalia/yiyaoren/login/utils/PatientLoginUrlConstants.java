/*
 * Builds request URLs for verification codes, login, passwords, profile, ringtone settings,
 * followed diseases and family members. Each getter asks AppConfig.getEnvi for the environment
 * base, passing the application instance and AppConfig.proEnviIp, every time it runs, so a changed
 * environment shows up in the next URL built. Two private helpers supply that base:
 * getVerifyCodeService adds a /health/ segment, while getLoginBusinessService returns the base
 * unchanged and each caller appends its own path.
 */
package com.bellalia.yiyaoren.login.utils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;

public class PatientLoginUrlConstants {
    /**
     * 游客登入接口
     */
    public static final String AUTH2_GUEST_LOGIN_AUTO = "auth2/v2/guest/login/auto";


    /**
     * Example: for an environment base B this returns B + "/health/", so getSendAuthCode yields B
     * + "/health/sms/common/sendSMSCode".
     */
    private static final String getVerifyCodeService() {
        return AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(), AppConfig.proEnviIp).concat("/health/");
    }

    /**
     * 获取短信验证码
     */
    public static String getSendAuthCode() {
        return getVerifyCodeService() + "sms/common/sendSMSCode";
    }

    /**
     * 获取语音验证码
     */
    public static String getVoiceCode() {
        return getVerifyCodeService() + "sms/common/sendVoiceCode";
    }

    /**
     * 获取是否绑定微信
     */

    public static String getIsBindWechat() {
        return getVerifyCodeService() + "user/isBindWechat";
    }

    /**
     * 获取服务条款
     */
    public static String getServiceArticel() {
        // Joins the page path to the environment base directly rather than through either helper,
        // so no /health/ segment is added.
        return AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(), AppConfig.proEnviIp) + "/patientWechat/web/h5/patient.html";
    }


    private static final String getLoginBusinessService() {
        // Concatenating an empty string leaves the environment base unchanged.
        return AppConfig.getEnvi(BellaLiaApplication.getUniqueInstance(), AppConfig.proEnviIp).concat("");
    }

    /**
     * 验证短信验证码
     */
    public static String getVerifyTelephone() {
        // This path carries its own leading /health/ because the helper adds no segment.
        return getLoginBusinessService() + "/health/user/sms/verify/telephone";
    }

    /**
     * 无登入的 校验码验证
     */
    public static String getVerifyCode() {
        return getVerifyCodeService() + "sms/common/nologin/verify/verifyRandomCode";
    }

    /**
     * 注册
     */
    public static String userRegister() {
        // From here on, each relative path is joined straight onto the base returned by
        // getLoginBusinessService, with nothing inserted between them.
        return getLoginBusinessService() + "user/register";
    }

    /**
     * 登陆
     */
    public static final String getUserLogin() {
        return getLoginBusinessService() + "user/login";
    }

    /**
     * 自动登陆接口
     */
    public static String getUserLoginAuto() {
        return getLoginBusinessService() + "user/login/auto";
    }

    /**
     * 验证码登陆
     */
    public static String getIdentifyCodeLogin() {
        return getLoginBusinessService() + "user/loginByCode";
    }

    /**
     * 微信绑定接口
     */
    public static final String getWechatLogin () {return getLoginBusinessService() + "user/nologin/bindByWeChat";}

    /**
     * 获取用户微信绑定状态接口
     */
    public static final String getWechatStatus () {return getLoginBusinessService() + "user/nologin/getWeChatStatus";}

    /**
     * 设置重置密码
     */
    public static String getResetPassword() {
        return getLoginBusinessService() + "user/resetPassword";
    }


    /**
     * 设置密码
     */
    public static String setPassword() {
        return getLoginBusinessService() + "user/setPassword";
    }

    /**
     * 更改密码接口
     */
    public static String updateUserPassword() {
        return getLoginBusinessService() + "user/updateUserPassword";
    }

    /**
     * 验证密码接口
     */
    public static String validatePassword() {
        return getLoginBusinessService() + "user/validatePassword";
    }

    /**
     * 更改手机号码
     */
    public static String updateTel() {
        return getLoginBusinessService() + "user/updateTel";
    }

    /**
     * 设置铃声设置
     */
    public static String setRingConfig() {
        return getLoginBusinessService() + "user/setRingConfig";
    }

    /**
     * 查询铃声设置
     */
    public static String getRingConfig() {
        return getLoginBusinessService() + "user/getRingConfig";
    }

    /**
     * 修改个人信息
     */
    public static String updateUserInfo() {
        return getLoginBusinessService() + "user/updateUserInfo";
    }

    /**
     * 查询已关注疾病
     * 病患
     */
    public static final String getDiseaseList() {
        // The disease-follow query, delete and add endpoints share the user/ prefix and differ
        // only in their last segment.
        return getLoginBusinessService() + "user/followDiseases";
    }

    /**
     * 我的疾病关注删除
     * 病患
     */
    public static final String deleteDisease() {
        return getLoginBusinessService() + "user/delFollowDisease";
    }

    /**
     * 我的疾病关注添加
     * 病患
     */
    public static final String addDisease() {
        return getLoginBusinessService() + "user/addFollowDisease";
    }

    /**
     * 根据用户ID获取家庭成员列表
     * 病患
     */
    public static final String getMyFamilyMember() {
        // The family-member endpoints below follow the same pattern, each differing from the
        // others only in its final path segment.
        return getLoginBusinessService() + "user/findByUserId";
    }

    /**
     * 添加家庭成员
     * 病患
     */
    public static final String addMyFamilyMember() {
        return getLoginBusinessService() + "user/addMember";
    }

    /**
     * 更新家庭成员信息
     * 病患
     */
    public static final String updateMyFamilyMember() {
        return getLoginBusinessService() + "user/updateMember";
    }

    /**
     * 删除家庭成员
     * 病患
     */
    public static final String deleteMyFamilyMember() {
        return getLoginBusinessService() + "user/delMember";
    }
}
