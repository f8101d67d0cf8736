/*
 * An ORMLite row of the group_user table holding one member of one group, indexed by groupId and
 * by userId so lookups by either are quick. The short constructor fills only the fields a member
 * list shows and leaves groupId, fid and sortLetters to be set afterwards. toUserInfo turns the
 * row back into the API's member bean.
 */
package com.bellalia.imsdk.db.po;

import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** One member of a group, kept for the member pickers. */
@DatabaseTable(tableName = "group_user")
public class GroupUserPo implements Serializable {
    /**
     * The database assigns this on insert, and no column is unique, so several rows may share a
     * groupId and userId pair.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(index = true)
    public String groupId;
    @DatabaseField(index = true)
    public String userId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String fid;
    @DatabaseField
    public String headUrl;
    @DatabaseField
    public String userNick;
    @DatabaseField
    public int role;
    @DatabaseField
    public int userType;
    @DatabaseField
    public String sortLetters;

    public GroupUserPo() {
    }

    public GroupUserPo(String userId, String headUrl, String userName, int userType, int role, String userNick) {
        this.userId = userId;
        this.headUrl = headUrl;
        this.userName = userName;
        this.userType = userType;
        this.role = role;
        this.userNick = userNick;
    }

    /**
     * Copies only id, fid, name, pic, role and sortLetters, so the bean's userNick-free fields
     * such as userType stay at their defaults (0 for userType).
     */
    public GroupInfo2Bean.Data.UserInfo toUserInfo() {
        GroupInfo2Bean.Data.UserInfo info = new GroupInfo2Bean.Data.UserInfo();
        info.id = userId;
        info.fid = fid;
        info.name = userName;
        info.pic = headUrl;
        info.role = role;
        info.sortLetters = sortLetters;
        return info;
    }
}
