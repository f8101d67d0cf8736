/*
 * Holds one person both as a Gson-parsed server answer and as an ORMLite row of yyr_pl_person.
 * Only the fields marked @DatabaseField are stored; the rest (selection flags, view type, apply,
 * vip and team data) live only in memory or in the JSON. userId is the row key, and equals treats
 * two objects as the same person by userId, then by id, and otherwise by identity.
 */
package com.bellalia.yiyaorenProfessionLibrary.db.entity;

import android.text.TextUtils;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One person of the people lists (same-trade friend, colleague, customer, team member, applicant).
 * Friends are cached per logged-in user (userloginid) in tb_YyrPlBasePersonData.
 */
@DatabaseTable(tableName = "yyr_pl_person")
public class YyrPlBasePersonData extends BaseSearch implements Serializable {

    /**
     * Not a column, so it is lost when the person is read back from the table.
     */
    public boolean isSelect;
    /** the list row kind of the adapter showing this person */
    public int viewType;
    public String letter;
    public String responseStatus;
    public String des;
    @DatabaseField(columnName = "type")
    public int type;
    @DatabaseField(columnName = "hospital")
    public String hospital;
    @DatabaseField(columnName = "hospitalId")
    public String hospitalId;
    /**
     * Filled from JSON key "workUnit" or "companyName"; it is not stored in the table.
     */
    @SerializedName(value = "workUnit", alternate = {"companyName"})
    public String workUnit;
    public String orgName;
    public String deptName;
    public String customLabel;
    //判断该用户是否已申请成为你的好友
    public boolean existFriendApply;
    public boolean friendApply;
    public boolean existException;
    public int applyType;
    @DatabaseField(columnName = "goodat")
    public String goodat;
    @SerializedName(alternate = "applyInfo", value = "verifyMsg")
    public String verifyMsg;
    public long createTime;
    public String vipLevel;
    //"": 正常 NORMAL 正常 APPLY 申请中 DENY 拒绝 QUIT 已离职 JOIN 已审核到
    @DatabaseField(columnName = "status")
    public String status;
    @DatabaseField(columnName = "isFriend")
    public boolean isFriend;
    public long applyTime;
    public long updateTime;
    public int canedit;
    public int roleType;//0：不可见 1：可见  2:为当前登录者
    /**
     * Read from any of "headPicFileName", "avatar" or "logoImage", and stored under
     * headPicFileName.
     */
    @SerializedName(value = "headPicFileName", alternate = {"avatar", "logoImage"})
    @DatabaseField(columnName = "headPicFileName")
    public String headPicFileName;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    //所属部门（拼接，用逗号,分隔）
    @DatabaseField(columnName = "orgList")
    public String departments;
    public boolean haveSelect;
    public String uiType;
    public String userStatus;
    public String showInfo;
    @DatabaseField(columnName = "userType")
    public String userType;
    /**
     * Server id, kept apart from userId and not stored; equals falls back to it when userIds do
     * not match.
     */
    @SerializedName(value = "id")
    public String id;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    @DatabaseField(columnName = "appId")
    public String appId;
    public boolean defaultSelect;
    public int otherSelectType;
    public String position;
    public String teamId;
    public String teamName;
    @DatabaseField(columnName = "title")
    public String title;
    /**
     * Primary key of the table, so two rows can never share a userId.
     */
    @DatabaseField(id = true)
    public String userId;

    /**
     * The same person: equal non-empty userId, else equal non-empty id.
     */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two nulls as equal, so the isEmpty checks keep two persons
        // without ids from matching. For example, userIds "" and "" skip the first test, and ids
        // "5" and "5" then return true.
        if (o instanceof YyrPlBasePersonData) {
            YyrPlBasePersonData other = (YyrPlBasePersonData) o;
            if (!TextUtils.isEmpty(other.userId) && TextUtils.equals(other.userId, userId)) {
                return true;
            }
            // Reached when the userIds differ or the other's is empty, so equal ids alone are
            // enough to match.
            if (!TextUtils.isEmpty(other.id) && TextUtils.equals(other.id, id)) {
                return true;
            }
        }
        // Object.equals, which is true only for the very same instance.
        return super.equals(o);
    }

}
