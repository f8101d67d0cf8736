package com.bellalia.imsdk.entity.event;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

/** A group member's info was fetched or changed. */
public class CommonUserUpdate {
    public GroupInfo2Bean.Data.UserInfo user;

    public CommonUserUpdate(GroupInfo2Bean.Data.UserInfo userInfo) {
        this.user = userInfo;
    }
}
