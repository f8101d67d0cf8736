/*
 * Endpoint path constants for the login module: registration, password, captcha, token and guest
 * login, SMS and voice code sending and checking, phone lookup, password reset, account
 * cancellation and its check, profile and phone changes, and WeChat status and binding.
 * LoginServices passes these strings unchanged to RequestBean.Builder.setUrl, so any base address
 * and path joining come from the network layer.
 */
package com.bellalia.yiyaoren.login;

/**
 * Paths mix leading-slash and relative forms (REGISTER versus LOGIN, for example), and the guest
 * and cancellation-check paths sit under other prefixes than health; keep each string exactly as
 * the server expects, since nothing here normalizes them.
 */
public class LoginUrlConstants {

    /**
     * 注册
     */
    public static final String REGISTER = "/health/user/register";

    /**
     * 用户自动登录
     * [POST]
     */
    public static final String LOGIN_AUTO = "health/user/login/auto";

    /**
     * 密码登录
     * [POST]
     */
    public static final String LOGIN = "health/user/login";

    /**
     * 验证码登录
     * [POST]
     */
    public static final String LOGIN_CODE = "health/user/loginByCaptcha";

    /**
     * 游客登录
     * [POST]
     */
    public static final String LOGIN_GUEST = "auth2/v2/guest/login/auto";

    /**
     * 发送验证码
     * [POST]
     */
    public static final String SEND_AUTH_CODE = "/health/sms/common/sendSMSCode";

    /**
     * 发送语音验证码
     * [POST]
     */
    public static final String SEND_VOICE_CODE = "/health/sms/common/sendVoiceCode";

    /**
     * 验证验证码
     */
    public static final String CHECK_AUTH_CODE = "/health/sms/common/nologin/verify/verifyRandomCode";

    /**
     * 校验手机号是否已存在
     * [GET]
     */
    public static final String CHECK_PHONE_NUM = "/health/user/sms/verify/telephone";

    /**
     * 根据手机号设置登录密码
     */
    public static final String RESET_PASSWORD = "/health/user/nologin/setPasswordWithoutCode";

    /**
     * 注销账号
     */
    public static final String WRITTEN_OFF = "/health/user/writtenOff";

    /**
     * 注销验证接口
     */
    public static final String VERIFY_DESTROY = "wjy-facade/user/destroy/verify";

    /**
     * 修改个人信息
     */
    public static final String UPDATA_PERSONAL_INFO = "/health/user/updateUserInfo";

    /**
     * 修改手机号
     */
    public static final String UPDATA_TEL = "health/user/updateTel";

    /**
     * 查询微信绑定状态
     */
    public static final String GET_WE_CHAT_STATUS = "health/user/nologin/getWeChatStatus";

    /**
     * 微信第一次登录
     */
    public static final String LOGIN_BY_WE_CHAT = "health/user/nologin/loginByWeChat";

    /**
     * 绑定微信 并登录
     */
    public static final String UN_BIND_AND_BIND_NEW = "health/user/nologin/unBindAndBindNew";

}
