/*
 * Declares a user lookup by a list of ids, answered through ListCallBack, and a direct getter for
 * the current user id.
 */
package com.bellalia.microschool.data.model;

import com.bellalia.microschool.data.bean.MicroSchoolUser;

import java.util.List;

public interface LocalContactModel {

    void queryUserInfo(List<String> userIdList,ListCallBack listCallBack);

    interface ListCallBack {
        void onUserInfoLoad(List<MicroSchoolUser> userList);

    }

    String getCurrentUserId();
}
