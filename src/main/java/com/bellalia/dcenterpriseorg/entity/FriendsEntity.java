/*
 * Contact or colleague record, read from server JSON by fastjson or Gson and cached in
 * tb_contact_friends through ORMLite, with userId as the key. Several fields take JSON keys or
 * column names that differ from the field name, so check the annotations before renaming anything.
 * Helper methods split the comma-separated role codes and read the manager flag stored as JSON in
 * customLabel. Equality and hashing both rest on userId.
 */
package com.bellalia.dcenterpriseorg.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.dccommonlib.entity.BaseSearch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@DatabaseTable(tableName = "tb_contact_friends")
public class FriendsEntity extends BaseSearch implements Serializable {

    /**
     * Neither _id nor des has a DatabaseField annotation, so neither is stored in the table.
     */
    public int _id;
    public String des;
    @DatabaseField(columnName = "indexId")
    public String indexId;
    @DatabaseField(columnName = "id")
    public String id;
    /**
     * Primary key of tb_contact_friends, giving one cached row per userId.
     */
    @DatabaseField(columnName = "userId", id = true)
    public String userId;
    //pc端用到
    public Doctor doctor;
    @DatabaseField(columnName = "treePath")
    public String treePath;
    @JSONField(name = "orgName")
    @DatabaseField(columnName = "orgName")
    public String orgName;
    public String workUnit;  //公司
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "nikeName")
    public String nickName;
    @DatabaseField(columnName = "openId")
    public String openId;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    @DatabaseField(columnName = "status")
    public String status;
    @DatabaseField(columnName = "sysManager")
    public String sysManager;

    /**
     * For both parsers, the JSON key title fills position, which is stored in column position; the
     * JSON key position goes to position2 instead.
     */
    @DatabaseField(columnName = "position")
    @Expose
    @SerializedName("title")
    @JSONField(name ="title")
    public String position;

    /**
     * fastjson fills this from the JSON key position; it has no column, so it is never stored.
     */
    @Expose
    @JSONField(name = "position")
    public String position2; //部门
    @DatabaseField(columnName = "deptName")
    @Expose
    @JSONField(name = "deptName")
    public String deptName; //部门
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    public String letter;
    /***
     * "简拼，"simpinyin
     */
    @DatabaseField(columnName = "simpinyin")
    @JSONField(name ="pinYin")
    @Expose
    @SerializedName("pinYin")
    public String simpinyin;
    @DatabaseField(columnName = "simpinyinnotnum")
    public String simpinyinnotnum;

    @JSONField(name ="fullPinYin")
    @Expose
    @SerializedName("fullPinYin")
    @DatabaseField(columnName = "allpinyin")
    public String allpinyin;



    /**
     * 0 男 1 女
     * "sex"
     */
    @DatabaseField(columnName = "sex")
    public String sex;
    /**
     * Accepts headPic or headPicFileName from JSON and is stored in column headPic.
     */
    @JSONField(alternateNames = {"headPic","headPicFileName"})
    @SerializedName(alternate = {"headPicFileName"}, value = "headPic")
    @DatabaseField(columnName = "headPic")
    public String headPicFileName;
    public String verifyMsg;
    @DatabaseField(columnName = "ispresent")
    public int ispresent; //是否是常用联系人 ：0 是 1 不是
    @DatabaseField(columnName = "senior")
    public int senior; //管理员  1 是 0 否
    @DatabaseField(columnName = "rootManager")
    public int rootManager; //是否是管理员  1 是 0 否
    @DatabaseField(columnName = "deptManager")
    public int deptManager; //是否是部门管理员 1 是 0 否
    @JSONField(name = "deptId")
    @DatabaseField(columnName = "deptId")
    public String deptId; //所在部门的id

    /**
     * 是否隐藏手机 0：否，1：是
     */
    @DatabaseField(columnName = "hidePhone")
    public int hidePhone;
    /**
     * "备注名称,"customLabel
     */
    @DatabaseField(columnName = "customLabel")
    public String customLabel;

    /**
     * The JSON key orgId fills companyId, which is stored in column orgId.
     */
    @JSONField(name = "orgId")
    @SerializedName("orgId")
    @DatabaseField(columnName = "orgId")
    public String companyId;

    @DatabaseField(columnName = "ismanager")
    public String ismanager;

    @DatabaseField(columnName = "employeeId")
    public String employeeId;

    public int type;

    public int userType;//1好友,2，集团专家,3综合人脉
    /**
     * Gson reads this from the JSON key active, while the table column keeps the name userStatus.
     */
    @Expose
    @SerializedName("active")
    @DatabaseField(columnName = "userStatus")
    public String userStatus;//用户状态  1 可正常使用 2已冻结  3 已停用;"

    public boolean isCircleMaster;// 是否是圈主

    @DatabaseField(columnName = "bizRoleCode")
    public String bizRoleCode; //codes (string):业务角色，数组参数转逗号分割的字符串，例如：marketing,drugSales ,
    //pharmacyManager(药店经理)；clerk（药店店员） , medicalRepresentatives(医药代表), hospitalManager(院内经理)
    @DatabaseField(columnName = "drugCompanyId")
    public String drugCompanyId;
    @DatabaseField(columnName = "enviroment")
    public String enviroment;//圈子创建
    public BizRoleConfig bizRoleConfig;//bizRoleConfigs (list):业务角色配置，例如：是否有上下班功能，是否有拜访功能等;
    public boolean existFriendApply;   //是否存在好友申请

    public boolean select;//弹框选中标识
    public boolean defaultSelect;//默认选中用户

    @DatabaseField(columnName = "jobType")
    public int jobType;//0. 'CEO';1. '总经理';202. '高级经理(科)'203. '高级经理(处) ';6. '部门经理';7. '员工';

    public boolean haveSelect;//选中标识
    public boolean friendApply;//  被申请人的好友关系0：没有好友申请
    public boolean friend;//  被申请人的好友关系 true是；false否

    public int canedit;//1：可以修改（默认） 0 不可以

    public String realName;

    public String vipLevel;

    @DatabaseField(columnName = "pinYinOrderType")
    public int pinYinOrderType;//字母排序 pinYinOrderType (int):1,置顶型/0.英文字母排序.

    // 获取各个角色的职位
    public List<String> getBizRoleCode(){
        // Splits on commas without trimming, so marketing,drugSales gives two codes, and a null
        // bizRoleCode gives an empty ArrayList. The split result comes from Arrays.asList, so it
        // has a fixed size and add or remove throws.
        List<String> temp = new ArrayList<>();
        if(null != bizRoleCode){
            return Arrays.asList(bizRoleCode.split(","));
        }else {
            return temp;
        }
    }

    /**
     * 判断是否是客户经理
     */
    public boolean isManager(){
        try {
            // Parses customLabel with Gson as a CustomerManager and returns true only when the
            // parse succeeds and the flag is set. Text Gson cannot parse as that object throws,
            // and so does reading the flag from a null parse result. The catch turns both into
            // false.
            if (!TextUtils.isEmpty(customLabel)&& GsonUtil.getGson().fromJson(customLabel,CustomerManager.class).isSxtManagerFlag){
                return true;
            }else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Equal only when both userIds are non-empty and identical, so two contacts without a userId
     * never compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FriendsEntity) {
            FriendsEntity mDoctor = (FriendsEntity) obj;
            return !TextUtils.isEmpty(mDoctor.userId) && !TextUtils.isEmpty(userId) && mDoctor.userId.equals(userId);
        }
        return false;
    }

    /**
     * Hashes the userId, so contacts that equals treats as the same, which always share a
     * non-empty userId, get the same hash; with no userId it falls back to super.hashCode().
     */
    @Override
    public int hashCode() {
        if (userId != null) return userId.hashCode();
        return super.hashCode();
    }

    public class BizRoleConfig implements Serializable {
        /**
         * 有普通拜访权限，0否，1是
         */
        public int marketing;
        /**
         * 有客销的经理功能，0否，1是
         */
        public int drugSales;
    }

}
