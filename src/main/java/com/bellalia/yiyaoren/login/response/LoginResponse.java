/*
 * Login result that is itself the login info; saveUser attaches it to the user and persists that
 * user.
 */
package com.bellalia.yiyaoren.login.response;

import com.bellalia.yiyaorencommon.YiYaoRenUser;

/**
 * Function: Login Response Data Entity
 */

public class LoginResponse extends YiYaoRenUser.Login {
    public String token;
    public YiYaoRenUser user;

    /**
     * With no user it saves nothing and returns null.
     */
    public YiYaoRenUser saveUser() {
        if (null != user) {
            user.loginInfo = this;
            user.save(123456L);
        }
        return user;
    }
}
