/*
 * Person record for searchable lists, stored through ORMLite in table tb_YyrPlBasePersonData and
 * filled from JSON by Gson. Only fields marked @DatabaseField are saved; the rest, such as
 * selection flags and apply times, live only in memory or JSON. userId is the table's id column,
 * while equals also accepts a match on id.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.text.TextUtils;

import com.bellalia.dccommonlib.entity.BaseSearch;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_YyrPlBasePersonData")
public class YyrPlBasePersonData extends BaseSearch implements Serializable {


    public boolean isSelect;
    public String letter;

    public String responseStatus;

    public String des;
    //type == 2 时，标记是要把该用户加进某部门（通过listView底部布局点击添加到部门，进入这个界面）
    @DatabaseField(columnName = "type")
    public int type;

    @DatabaseField(columnName = "hospital")
    public String hospital;
    @DatabaseField(columnName = "hospitalId")
    public String hospitalId;

    /**
     * Gson fills this from either a workUnit or a companyName key, so either key in the JSON lands
     * here.
     */
    @SerializedName(value = "workUnit",alternate = {"companyName"})
    public String workUnit;

    //判断该用户是否已申请成为你的好友
    public boolean existFriendApply;
    public boolean friendApply;

    public int applyType;
    //只有applyType为3，4时才有值
    @DatabaseField(columnName = "goodat")
    public String goodat;
    /**
     * Read from verifyMsg or applyInfo; Gson writes it back out as verifyMsg.
     */
    @SerializedName(alternate = "applyInfo",value = "verifyMsg")
    public String verifyMsg;

    public long createTime;

    public String vipLevel;

    @DatabaseField(columnName = "status")
    public String status;//"": 正常
//            NORMAL:  正常
//            APPLY: 申请中
//            DENY: 拒绝
//            QUIT: 已离职
//            JOIN: 已审核到

    @DatabaseField(columnName = "isFriend")
    public boolean isFriend;

    public long applyTime;
    public long updateTime;

    public int canedit;

    public int roleType;//0：不可见 1：可见  2:为当前登录者

    /**
     * Parsed from headPicFileName, avatar or logoImage, and saved in the headPicFileName column.
     */
    @SerializedName(value = "headPicFileName",alternate = {"avatar","logoImage"})
    @DatabaseField(columnName = "headPicFileName")
    public String headPicFileName;

    @SerializedName(value = "name")
    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "telephone")
    public String telephone;

    //所属部门（拼接，用逗号,分隔）-如果没有部门，为空""
    @DatabaseField(columnName = "orgList")
    public String departments;

    //是否已选此人，用于选中ui变化
    public boolean haveSelect;
    //列表交互的按钮类型： 0为没有按钮，1为一个添加按钮，2为两个按钮：接受、拒绝
    public String uiType;
    //已经被邀请的状态：""-未被邀请，INVITED-已邀请，DISMISSED已拒绝，ACCEPTED-已同意，WAITING-待...
    public String userStatus;
    //标识他人在列表中一行哪个位置显示---当只有显示id时，为false
    //上面标识公司名、部门名、职称，以及param哪个参与显示
    //official propertytag dept membership none
    //官方  标签  所属部门  membership way(公司,部门,职称,身份组合) none
    public String showInfo;
    //被谁邀请了级别----默认最大
    @DatabaseField(columnName = "userType")
    public String userType;
    //对方的id
    @SerializedName(value = "id")
    public String id;

    //openId是隐私约束
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    @DatabaseField(columnName = "appId")
    public String appId;


    /**
     * 需要关联一次性选择的数据标识时，
     * true表示此条已经选择了，否则为false
     */
    public boolean defaultSelect;

    public int otherSelectType;
    public String position;
    public String teamId;
    public String teamName;

    @DatabaseField(columnName = "title")
    public String title;
    //医生id
    @DatabaseField(id = true)
    public String userId;

    /**
     * Matches when the other record has a non-empty userId equal to this one's, or else a
     * non-empty id equal to this one's; otherwise the inherited equals decides. Example: both
     * userIds empty and both ids "12" still match through id, while empty userIds and null ids
     * match on neither field.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof YyrPlBasePersonData){
            if (!TextUtils.isEmpty(((YyrPlBasePersonData) o).userId) && TextUtils.equals(((YyrPlBasePersonData) o).userId, userId)){
                return true;
            }
            if (!TextUtils.isEmpty(((YyrPlBasePersonData) o).id) && TextUtils.equals(((YyrPlBasePersonData) o).id, id)){
                return true;
            }
        }
        return super.equals(o);
    }
}
