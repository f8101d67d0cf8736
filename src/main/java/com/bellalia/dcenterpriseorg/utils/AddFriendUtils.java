/*
 * Keeps a per-user add-friend red-dot flag in shared preferences, keyed by the user id followed by
 * a fixed suffix, where 1 marks a pending dot and 0 clears it. pushMessage sets the flag only when
 * both the push type and the function type match fixed values.
 */
package com.bellalia.dcenterpriseorg.utils;

import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcenterpriseorg.app.DCEnterpriseOrgLike;

public class AddFriendUtils {
    /**
     * Public and non-final, so reassigning it changes the key that every method here reads and
     * writes.
     */
    public static String unreadAddFriendPoint = "_unreadPoint";

    public static void setAddFriendRedPoint(){
        SharedPreferenceUtil.putInt(DCEnterpriseOrgLike.app.getApplicationContext(), UserInfoUtils.getUserId() + unreadAddFriendPoint, 1);
    }

    public static boolean haveAddFriendRedPoint(){
        int count = SharedPreferenceUtil.getInt(DCEnterpriseOrgLike.app.getApplicationContext(),
                UserInfoUtils.getUserId() + unreadAddFriendPoint,0);
        boolean have = false;
        // Any positive stored value counts as a dot, and a key that was never written reads as the
        // default 0.
        if(count > 0){
            have = true;
        }
        return have;
    }

    public static void clearRedPoint(){
        SharedPreferenceUtil.putInt(DCEnterpriseOrgLike.app.getApplicationContext(), UserInfoUtils.getUserId() + unreadAddFriendPoint, 0);
    }


    public static void pushMessage(String type,String funType){
        if ((TextUtils.isEmpty(type)) || (!TextUtils.equals(type,"GROUP_0001"))) {
            return;
        }

        // Returns unless funType is exactly "3_3" or "0_0". For example, type "GROUP_0001" with
        // funType "0_0" sets the dot, while the same type with "3_4" does not.
        if ((TextUtils.isEmpty(funType) || (!TextUtils.equals(funType,"3_3")))
                && (TextUtils.isEmpty(funType) || (!TextUtils.equals(funType,"0_0")))) {
            return;
        }

        setAddFriendRedPoint();
    }

}
