/*
 * One grid cell on the group settings screen: a member, or the add or delete button, chosen by
 * extra, with a per-member delete permission.
 */
package com.bellalia.yiyaorenim.im.model;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

public class YyrImSettingItem {

    public enum Extra {
        USER,
        ADD,
        DELETE
    }

    public GroupInfo2Bean.Data.UserInfo userInfo;
    public boolean isShowDelete = false;
    /**
     * Defaults to USER, so the no-arg constructor yields a member cell with a null userInfo.
     */
    public Extra extra = Extra.USER;

    public YyrImSettingItem() {
    }

    public YyrImSettingItem(GroupInfo2Bean.Data.UserInfo userInfo, boolean isShowDelete, Extra extra) {
        this.userInfo = userInfo;
        this.isShowDelete = isShowDelete;
        this.extra = extra;
    }
}
