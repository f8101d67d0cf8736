/*
 * Receives the user infos that the host loads in getUserInfos.
 */
package com.bellalia.wwhappy.bridge;

import java.util.List;

public interface UserInfoCallback {

    void onUserInfoLoad(List<WWHappyUserInfo> userInfos);
}
