/*
 * Answers JumpHelper's queries about the current user. The user id, type, name, picture and phone
 * come from DcUserDB, and the token comes from ImSdk. Every other query gets a fixed answer: not
 * logged in, no app type, no patient id, identification false, every level check allowed and
 * status-bar customisation enabled.
 */
package com.bellalia.videolink.utils;

import android.app.Activity;

import com.bellalia.common.utils.JumpHelper;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;

public class VideoMethodDispath implements JumpHelper.MethodDispath {

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public JumpHelper.AppType getAppType() {
        return null;
    }

    @Override
    public String getUserId() {
        return DcUserDB.getUserId();
    }

    @Override
    public int getUserType() {
        // userType is stored as a string. "2" gives 2, while "" or null throws
        // NumberFormatException and gives 0.
        try {
            return Integer.parseInt(DcUserDB.getCommonUser().userType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getToken() {
        return ImSdk.getInstance().accessToken;
    }

    @Override
    public String getUserName() {
        return DcUserDB.getUserName();
    }

    @Override
    public String getUserHeadPic() {
        return DcUserDB.getUserPic();
    }

    @Override
    public boolean isStatusBarCustomizeEnable() {
        return true;
    }

    @Override
    public String getTelephone() {
        // getCommonUser is dereferenced directly, unlike in getUserType, where only a parse
        // failure is caught.
        return DcUserDB.getCommonUser().telephone;
    }

    @Override
    public boolean isIdentification(boolean showTip, Activity activity) {
        return false;
    }

    @Override
    public boolean checkUserLevel(String s, String s1, Activity activity) {
        return true;
    }

    @Override
    public String getPatientId() {
        return null;
    }
}
