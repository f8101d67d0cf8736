/*
 * Reads fields of the logged-in user stored by DcUserDB, decoded as YiYaoRenUser, plus its token.
 * getUserName and getCompanyId fall back to an empty string when data is missing; the other
 * getters read the stored user directly.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import android.text.TextUtils;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.yiyaorencommon.YiYaoRenUser;

public class UserInfo {

    //取姓名
    public static String getUserName(){
        // Prefers name, falls back to realName, and returns an empty string when neither is set or
        // no user is stored.
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if(user != null){
            if(!TextUtils.isEmpty(user.name))
                return user.name;
            else if(!TextUtils.isEmpty(user.realName)){
                return user.realName;
            }
        }
        return "";
    }
    //取id
    public static String getUserId(){
        return DcUserDB.getUser(YiYaoRenUser.class).userId;
    }
    //取手机号
    public static String getPhone(){
        return DcUserDB.getUser(YiYaoRenUser.class).telephone;
    }
    //取头像
    public static String getHeadPicFileName(){
        return DcUserDB.getUser(YiYaoRenUser.class).headPicFileName;
    }
    //获取token
    public static String getToken(){
        return DcUserDB.getToken();
    }
    //获取公司Id
    public static String getCompanyId(){
        // Stays an empty string when there is no user or no companyInfo;
        // TeamNetUtils.initDataDepart sends this value as companyId.
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        String companyId = "";
        if(user != null && user.companyInfo != null)
            companyId = user.companyInfo.id;
        return companyId;
    }
}
