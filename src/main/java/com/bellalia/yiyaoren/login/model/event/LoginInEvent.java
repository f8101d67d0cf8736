/*
 * EventBus payload: isLogin true with the user on login, otherwise false with null.
 */
package com.bellalia.yiyaoren.login.model.event;

import com.bellalia.yiyaorencommon.YiYaoRenUser;

public class LoginInEvent {
    public boolean isLogin;
    public YiYaoRenUser userInfo;
}
