/*
 * Holds the user's profile, login result, settings and company as public fields with small nested
 * types; UserInfo reads it back from DcUserDB. save copies a subset of these fields into the
 * inherited commonUser record and then hands off to DcUser.save. Only the fields copied in save
 * reach commonUser; the nested objects are not copied there.
 */
package com.bellalia.yiyaorencommon;

import com.bellalia.dcuser.model.bean.DcUser;

public class YiYaoRenUser extends DcUser {
    /**
     * An int id kept apart from the String userId; save copies only userId into commonUser.
     */
    public int id;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户名
     */
    public String name;

    /**
     * 昵称
     */
    public String username;
    /**
     * 是否需要重置密码
     */
    public boolean needResetPassword;
    /**
     * 是否游客
     */
    public boolean isGuest;
    /**
     * 性别(男女)
     */
    public String sex;
    /**
     * 电话
     */
    public String telephone;
    public int age;
    public int status;
    public int suspend;
    /**
     * 工作单位
     */
    public String workUnit;
    public long lastLoginTime;
    /**
     * 状态(是否有效)
     */
    public boolean validity;
    public long modifyTime;
    public Loc loc;
    /**
     * 用户类型 普通用户(common),合伙人(partner)
     */
    public String userType;
    /**
     * 注册来源
     */
    public Source source;
    public Settings settings;
    public LoginLog loginLog;
    public long createTime;
    public String headPicFileName;
    public long birthday;
    public String position;
    /**
     * 真实姓名
     */
    public String realName;
    public String openId;
    /**
     * 企业信息
     */
    public CompanyResponse companyInfo;
    /**
     * Source of the access token; it may be null, and both save and UserInfo.getToken check for
     * that before reading it.
     */
    public Login loginInfo;
    public UserConfig userConfig;

    /**
     * 保存User到数据库
     */
    @Override
    public void save(long lastlogintime) {
        // A missing loginInfo gives an empty token instead of a null one.
        commonUser.token = loginInfo == null ? "" : loginInfo.access_token;
        commonUser.userId = userId;
        commonUser.userType = userType;
        commonUser.telephone = telephone;
        // Numbers become strings through concatenation, so age 30 is stored as "30" and an unset
        // age as "0".
        commonUser.age = "" + age;
        commonUser.status = "" + status;
        // A null file name stays null, like sex and name.
        commonUser.headPic = headPicFileName;
        commonUser.sex = sex;
        commonUser.name = name;
        // The parent save runs last, so it sees commonUser already filled with this user's values.
        super.save(lastlogintime);
    }

    public static class Loc {
        public int lng;
        public int lat;

    }

    public static class Source {
        public int sourceType;
    }

    public static class Settings {
        public int allowAtt;
        public int allowGreet;
        public int needAssistant;
        public int doctorVerify;
        public int ispushflag;
        public int patientVerify;
        public int dispMsgDetail;
        public int friendsVerify;
    }

    public static class LoginLog {
        /**
         * 登录经度
         */
        public int longitude;
        /**
         * 登录纬度
         */
        public int latitude;
        /**
         * 登陆时间
         */
        public long loginTime;
        /**
         * 下线时间
         */
        public int offlineTime;
        /**
         * 登录环境标识
         */
        public String serial;
        /**
         * 是否首次登录
         */
        public int isFirstLogin;

    }

    public static class UserConfig {
        public boolean newMsgRemind;
        public String remindVoice;
        public String ringSound;
    }

    /**
     * Login result: its userId is an int, while the outer class keeps userId as a String.
     */
    public static class Login {
        public int userId;
        public String name;
        public String access_token;
        public String openId;
        public int expires_in;
        public Info login;
        public boolean hasPassword;

        /**
         * Has the same six fields as LoginLog: longitude, latitude, serial, loginTime, offlineTime
         * and isFirstLogin.
         */
        public static class Info {
            public int longitude;
            public int latitude;
            public String serial;//登录环境标识
            public long loginTime;
            public int offlineTime;
            public int isFirstLogin;
        }
    }
}
