/*
 * Static accessors for the current user and app type. The team ID comes from shared preferences,
 * the token and user ID from DcUserDB, and the name from the UserInfo singleton. The app type
 * depends only on the package name and is given as an int code or as its decimal string.
 */
package com.bellalia.dccommonlib.Utils;

import android.text.TextUtils;

import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dccommonlib.app.DcCommonlibApplication;
import com.bellalia.dcuser.model.data.DcUserDB;

public class UserInfoUtils {

    public static String teamId(){
        // Passes "" as the default for a missing companyId_temp value.
        return SharedPreferenceUtil.getString(DcCommonlibApplication.app.getBaseContext(),"companyId_temp","");
    }
    public static String getToken(){
        return DcUserDB.getToken();
    }

    public static String getUserId(){
        return DcUserDB.getUserId();
    }
    public static String getUserName(){
        // The value returned by DcUserDB.getUser() is discarded, and the name is read from
        // UserInfo.
        DcUserDB.getUser();
        UserInfo userInfo=UserInfo.getInstance(DcCommonlibApplication.app.getBaseContext());
        return userInfo.getUserName();
    }

    /**
     * 获取用户App类型
     * @return
     */
    public static int getUserTypeInt(){
        String packName = DcCommonlibApplication.app.getPackageName();
        // Gives SHIXUNTONG (17) only when the package name starts with the second prefix tested;
        // an empty name or any other package gives WEIJIEYAO (16).
        if(!TextUtils.isEmpty(packName) && !packName.startsWith("com.yude.jieyao") && packName.startsWith("com.chinamediportal.videolink")){
            return UserType.SHIXUNTONG.getType();
        }
        return UserType.WEIJIEYAO.getType();
    }
    /**
     * 获取用户App类型
     * @return
     */
    public static String getUserType(){
        String packName = DcCommonlibApplication.app.getPackageName();
        if(!TextUtils.isEmpty(packName) && !packName.startsWith("com.yude.jieyao") && packName.startsWith("com.chinamediportal.videolink")){
            // Same rule as getUserTypeInt, returned as the string "17" or "16".
            return UserType.SHIXUNTONG.getType()+"";
        }return UserType.WEIJIEYAO.getType()+"";
    }
    /**
     * 用户Type
     */
    public enum UserType {
        WEIJIEYAO(16),
        SHIXUNTONG(17),  //视讯通

        ;

        UserType(int type) {
            this.type = type;
        }
        int type;

        public int getType() {
            return type;
        }
    }
}
