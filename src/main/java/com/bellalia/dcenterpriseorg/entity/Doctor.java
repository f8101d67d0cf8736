/*
 * Doctor contact record, parsed from server JSON by either fastjson or Gson and cached in
 * table_companydoctor through ORMLite, with BaseSearch supplying search support. Annotated fields
 * reach the table. The rest, such as selection flags and extra profile ids, live only in memory.
 * Equality is decided by userId first and by customId only as a fallback.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_companydoctor")
public class Doctor extends BaseSearch implements Serializable {


    /**
     * "access": [],
     * "position": "呼吸系科主治医生",职位
     * "title": "主治医生",
     * "hospital": "中国人民解放军总医院",
     * "department": "神经外科",
     * "vipLevel": "101",
     * "sex": 0
     */

    @JSONField(alternateNames = {"hospital", "orgName"})
    @SerializedName(alternate = "orgName", value = "hospital")
    @DatabaseField(columnName = "hospital")
    public String hospital;
    @DatabaseField(columnName = "name")
    public String name;
    /**
     * Primary key of the doctor table, so each userId maps to one cached row.
     */
    @DatabaseField(columnName = "userId", id = true)
    public String userId;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    /**
     * aliasName has no DatabaseField annotation, so ORMLite never stores it; the same holds for
     * every field from doctorId through isAuth below.
     */
    public String aliasName;
    /**
     * Both parsers accept either departments or deptName as the JSON key, and either one fills
     * this field and the departments column.
     */
    @JSONField(alternateNames = {"departments", "deptName"})
    @SerializedName(alternate = "deptName", value = "departments")
    @DatabaseField(columnName = "departments")
    public String departments;
    /**
     * The JSON key pinYin carries the short pinyin and is stored in column simpinyin; fullPinYin
     * below likewise lands in column allpinyin.
     */
    @JSONField(name = "pinYin")
    @Expose
    @SerializedName("pinYin")
    @DatabaseField(columnName = "simpinyin")
    public String simpinyin;
    @DatabaseField(columnName = "simpinyinnotnum")
    public String simpinyinnotnum;
    @JSONField(name = "fullPinYin")
    @Expose
    @SerializedName("fullPinYin")
    @DatabaseField(columnName = "allpinyin")
    public String allpinyin;
    @DatabaseField(columnName = "sex")
    public int sex;
    /**
     * Filled from either headPicFileName or headPic in the JSON, and stored in column
     * headPicFileName.
     */
    @JSONField(alternateNames = {"headPicFileName", "headPic"})
    @SerializedName(alternate = "headPic", value = "headPicFileName")
    @DatabaseField(columnName = "headPicFileName")
    public String headPicFileName;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "skill")
    public String skill;

    public String doctorId;
    public String titleId;
    public String doctorName;
    public String titleRank;
    public String postName;
    public String hospitalCode;
    public String doctorNum;
    public String position;
    public String departmentCode;
    public String titleSourceId;
    public String letter;// 索引的名称
    public boolean select;
    //弹框选中标识
    public boolean haveSelect;
    //业务标识，客户-true,集团专家-false
    public boolean isCustomer;
    //选中状态
    public int checked;
    public boolean isAuth;
    @DatabaseField(columnName = "customId")
    public String customId;
    //-1-未认证,0.创建中记得为待认证，认证中,1未认证,2已认证,4认证失败
    @DatabaseField(columnName = "attestStatus")
    public String attestStatus;
    //状态
    @DatabaseField(columnName = "status")
    public int status;
    @DatabaseField(columnName = "openId")
    public String openId;
    //是否好友关系0：没有，1好友
    public int friend;
    /**
     * Starts as true for every new instance, unlike the int friend flag above, which starts at 0.
     */
    public boolean isFriend = true;
    @DatabaseField(columnName = "lastLoginTime")
    public String lastLoginTime;
    @DatabaseField(columnName = "telephone")
    public String telephone;

    public String goods;

    @DatabaseField(columnName = "hospitalId")
    public String hospitalId;

    public String customerPosition;

    public String customerId;

    public String deptId;
    public boolean defaultSelect;//共享知识中默认选中用户

    public boolean isDoctorCircle;

    /**
     * Compares by userId whenever both sides have one. For example, userIds u1 and u2 return false
     * at once, even if the customIds agree. Only when either userId is empty does it compare
     * customIds, and again both must be non-empty. Every other case, including an argument that is
     * not a Doctor, returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Doctor) {
            Doctor mDoctor = (Doctor) obj;
            if (!TextUtils.isEmpty(mDoctor.userId)&&!TextUtils.isEmpty(userId)) return mDoctor.userId.equals(userId);
            if (!TextUtils.isEmpty(mDoctor.customId)&&!TextUtils.isEmpty(customId)) return mDoctor.customId.equals(customId);
        }
        return false;
    }
}
