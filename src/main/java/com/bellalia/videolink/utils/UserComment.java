/*
 * Stores the logged-in user in DcUserDB under USER_KEY and starts ImSdk with the same token and
 * user id. updateCommonUser copies the login bean into a string-valued CommonUser, attaches it to
 * the bean and saves the bean. The getters read commonUser back and return "" or null when nothing
 * is stored. clearUserInfo deletes the record under the same key.
 */
package com.bellalia.videolink.utils;

import android.text.TextUtils;

import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.dcuser.model.data.IUserOpHandle;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.videolink.entity.LoginResult;

public class UserComment {
    /**
     * Every write and delete in this class uses this key.
     */
    public static final long USER_KEY = 123456L;

    public static void updateCommonUser(LoginResult.UserBean userBean, String token) {
        // Falls back to the name when the nickname is empty, and passes the result for both name
        // parameters of initUser.
        String nikeName = !TextUtils.isEmpty(userBean.getNikeName()) ? userBean.getNikeName() : userBean.getName();
        ImSdk.getInstance().initUser(token, userBean.getUserId() + "", nikeName, nikeName, userBean.getHeadPicFileName(), true);
        DcUser.CommonUser commonUser = new DcUser.CommonUser();
        commonUser.token = token;
        commonUser.name = userBean.getName();
        // Numeric fields are joined with "" to make strings, so a user id of 42 is stored as "42".
        commonUser.userId = userBean.getUserId() + "";
        commonUser.userType = userBean.getUserType() + "";
        commonUser.telephone = userBean.getTelephone();
        commonUser.status = userBean.getStatus() + "";
        commonUser.age = userBean.getAge() + "";
        commonUser.headPic = userBean.getHeadPicFileName();
        commonUser.email = userBean.getEmailAddress();
        userBean.commonUser = commonUser;
        updateUser(userBean);
    }

    /**
     * Stores only the token, the user id and the tempUser flag, and resetUser replaces whatever
     * record was under USER_KEY.
     */
    public static void saveTempUser(String token, String userId) {
        ImSdk.getInstance().initUser(token, userId, null, null, null, true);
        DcUser user = new DcUser();
        user.commonUser.token = token;
        user.commonUser.userId = userId;
        user.commonUser.tempUser = true;
        DcUserDB.getUserHandle().edit(USER_KEY).resetUser(user).commit();
    }

    public static void updateUser(LoginResult.UserBean userBean) {
        IUserOpHandle.IUpdateHandle handle = DcUserDB.getUserHandle(LoginResult.UserBean.class).edit(USER_KEY);
        handle.resetUser(userBean);
        handle.commit();
    }

    /**
     * Returns "" when there is no stored user or commonUser, whereas getUser returns null in that
     * case.
     */
    public static String getToken(){
        LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
        if (userBean != null && userBean.commonUser != null) {
            return userBean.commonUser.token;
        }
        return "";
    }

    public static String getUserId(){
        LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
        if (userBean != null && userBean.commonUser != null) {
            return userBean.commonUser.userId;
        }
        return "";
    }

    public static DcUser.CommonUser getUser(){
        LoginResult.UserBean userBean = DcUserDB.getUser(LoginResult.UserBean.class);
        if (userBean != null && userBean.commonUser != null) {
            return userBean.commonUser;
        }
        return null;
    }

    public static void clearUserInfo() {
        IUserOpHandle.IUpdateHandle handle = DcUserDB.getUserHandle(LoginResult.UserBean.class).edit(USER_KEY);
        handle.delete();
        handle.commit();

    }
}
