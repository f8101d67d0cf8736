package com.bellalia.yiyaoren.login.services;

/**
 * Function: 登录返回
 */
public interface ILoginCallBack {

    /**
     * 返回结果
     *
     * @param isSuccess
     * @param data
     */
    void after(boolean isSuccess, Object data);
}
