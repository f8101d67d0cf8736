/*
 * Stores the add-friend red-dot count in shared preferences under the user id plus the current
 * environment plus "argeeFriend", so the values are kept separate per user and per environment.
 */
package com.bellalia.dcenterpriseorg.utils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;

public class RedUtils {

    public static final String ARGEE_FRIEND = "argeeFriend";


    /**
     * 获取加好友红点
     */
    public static  int getArgeeRedPoint(){
        // Returns 0 when nothing has been stored for this user and environment.
        return SharedPreferenceUtil.getInt(DCEnterpriseOrgLike.app.getApplicationContext(), UserInfoUtils.getUserId() + EnvironmentUtils.getCurrentEnvironment()+ "argeeFriend", 0);
    }

    /**
     * 设置加好友红点
     */
    public static void setArgeeFriend(int s){
        // Uses the same key as getArgeeRedPoint, so a value written here is what the getter reads.
        SharedPreferenceUtil.putInt(DCEnterpriseOrgLike.app.getApplicationContext(), UserInfoUtils.getUserId() + EnvironmentUtils.getCurrentEnvironment()+"argeeFriend", s);
    }
}
