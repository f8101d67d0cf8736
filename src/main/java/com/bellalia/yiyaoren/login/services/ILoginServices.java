package com.bellalia.yiyaoren.login.services;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Function: 登录API
 */
public interface ILoginServices extends IProvider {

    /**
     * 验证当前账号是否可用
     *
     * @return 账号是否可用
     */
    boolean checkLoginVail();

    /**
     * 通过手机号密码登录
     *
     * @param phone
     * @param pass
     * @param callBack
     */
    void loginByPhone(String phone, String pass, ILoginCallBack callBack);

    /**
     * 通过验证码登录
     *
     * @param phone
     * @param code
     * @param smsId
     * @param channel
     * @param brand
     * @param model
     * @param system
     * @param callBack
     */
    void loginByCode(String phone, String code, String smsId, String channel, String brand, String model, String system, ILoginCallBack callBack);

    /**
     * @param token
     * @param callBack
     */
    void loginByToken(String token, ILoginCallBack callBack);

    /**
     * @param isGuest
     * @param callBack
     */
    void logout(boolean isGuest, ILoginCallBack callBack);

    /**
     * @param callBack
     */
    void writtenOff(ILoginCallBack callBack);

    /**
     * 弹出登录/注册框
     *
     * @param context 上一个页面
     */
    void startLoginActivity(Context context, int userType);
}
