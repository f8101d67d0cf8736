/*
 * Reads the current user from DcUserDB on every call, with no caching, and returns one field of
 * that YiYaoRenUser. When no user is stored, the static getters return an empty string and isGuest
 * returns false. A stored user whose field is unset still yields null, because only the missing
 * user is replaced by "". getCompanyId instead asks OrgDataUtils for the first company.
 */
package com.bellalia.yiyaorencommon;

import android.content.Context;

import com.bellalia.dcenterpriseorg.entity.MyCompany;
import com.bellalia.dcenterpriseorg.utils.OrgDataUtils;
import com.bellalia.dcuser.model.data.DcUserDB;

public class UserInfo {
    /**
     * With no stored user this counts as not a guest, so logged-out and unknown states both give
     * false.
     */
    public static boolean isGuest() {
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            return user.isGuest;
        }
        return false;
    }

    /**
     * Unlike the other accessors this is an instance method, and it returns null rather than ""
     * when no user is stored.
     */
    public YiYaoRenUser getUser() {
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            return user;
        }
        return null;
    }

    public static String getUserImage() {
        String userImage = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            userImage = user.headPicFileName;
        }
        return userImage;
    }

    public static String getUserId() {
        String userId = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            userId = user.userId;
        }
        return userId;
    }

    public static String getNiceName() {
        String niceName = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            niceName = user.name;
        }

        return niceName;
    }

    public static String getToken() {
        String token = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        // Both the user and its loginInfo must be present; if either is missing the result is "".
        if (user != null && user.loginInfo != null)
            token = user.loginInfo.access_token;
        return token;
    }

    public static String getTelephone() {
        String telephone = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            telephone = user.telephone;
        }
        return telephone;
    }

    public static String getOpenId() {
        String openId = "";
        YiYaoRenUser user = DcUserDB.getUser(YiYaoRenUser.class);
        if (user != null) {
            openId = user.openId;
        }
        return openId;
    }


    /**
     * 获取企业id，多个企业只取第一个
     */
    public static String getCompanyId(Context context) {
        // Stays "" when OrgDataUtils finds no company, so callers can test for an empty id.
        String id = "";
        MyCompany.CircleOrg org = OrgDataUtils.getFirstCompany(context);
        if(org!=null){
            id =org.id;
        }
        return id;
    }
}
