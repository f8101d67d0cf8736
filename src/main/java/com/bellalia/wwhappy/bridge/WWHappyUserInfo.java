/*
 * Public-field record for one user's profile, handed back in a list through UserInfoCallback.
 */
package com.bellalia.wwhappy.bridge;

public class WWHappyUserInfo {
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 名字
     */
    public String name;

    /**
     * 头像
     */
    public String avatar;
    /**
     * 用户手机号码
     */
    public String telephone;

    /**
     * 职称
     */
    public String positionalTitles;

    /**
     * 医院科室
     */
    public String hospital;

}
