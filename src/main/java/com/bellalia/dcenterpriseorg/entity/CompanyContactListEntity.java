/*
 * Colleague record used three ways: as an OrmLite row of tb_company_contact, as JSON read by both
 * Gson and fastjson, and as a BaseSearch search result. Annotated aliases let both JSON libraries
 * accept nickName or nikeName and headPic or headPicFileName, and map orgId to companyId and
 * pinYin/fullPinYin to the pinyin columns. Fields without @DatabaseField are not stored. Equality
 * and hashing go by userId alone, so two records of one user in different companies are equal.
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
import java.util.List;

/**
 * 企业通讯录联系人（同事），本地表 tb_company_contact。
 * 按 userloginid（当前登录用户）+ enviroment（环境）+ orgId（公司）区分缓存。
 */
@DatabaseTable(tableName = "tb_company_contact")
public class CompanyContactListEntity extends BaseSearch implements Serializable {

    /**
     * A plain column, not the key; the primary key is indexId.
     */
    @DatabaseField(columnName = "id")
    public String id;
    /**
     * 主键：userId + 公司 id（CompanyContactDao 保存前设置）
     */
    @DatabaseField(columnName = "indexId", id = true)
    public String indexId;
    @DatabaseField(columnName = "userId")
    public String userId;
    @DatabaseField(columnName = "name")
    public String name;
    /**
     * Gson reads nickName or nikeName, fastjson accepts either name, and the table column is
     * nikeName.
     */
    @SerializedName(value = "nickName", alternate = {"nikeName"})
    @JSONField(alternateNames = {"nickName", "nikeName"})
    @DatabaseField(columnName = "nikeName")
    public String nickName;
    /**
     * 昵称简拼
     */
    @DatabaseField(columnName = "nickNamePy")
    public String nickNamePy;
    /**
     * 昵称全拼
     */
    @DatabaseField(columnName = "nickNameFullPy")
    public String nickNameFullPy;
    /**
     * JSON may carry headPic or headPicFileName; Gson writes headPicFileName and the table column
     * is headPic.
     */
    @JSONField(alternateNames = {"headPic", "headPicFileName"})
    @SerializedName(alternate = {"headPic"}, value = "headPicFileName")
    @DatabaseField(columnName = "headPic")
    public String headPicFileName;
    @DatabaseField(columnName = "telephone")
    public String telephone;
    /**
     * 状态 "9" 已离职/注销，"2"、"3" 冻结/停用
     */
    @DatabaseField(columnName = "status")
    public String status;
    @DatabaseField(columnName = "userType")
    public int userType;
    /**
     * 0 未知 1 男 2 女
     */
    @DatabaseField(columnName = "sex")
    public String sex;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "position")
    public String position;
    @DatabaseField(columnName = "deptId")
    public String deptId;
    @DatabaseField(columnName = "deptName")
    public String deptName;
    @DatabaseField(columnName = "departments")
    public String departments;
    @DatabaseField(columnName = "orgName")
    public String orgName;
    /**
     * Named companyId in Java but orgId in JSON and in the table.
     */
    @JSONField(name = "orgId")
    @SerializedName("orgId")
    @DatabaseField(columnName = "orgId")
    public String companyId;
    @DatabaseField(columnName = "openId")
    public String openId;
    @DatabaseField(columnName = "parentId")
    public String parentId;
    @DatabaseField(columnName = "treePath")
    public String treePath;
    @DatabaseField(columnName = "userloginid")
    public String userloginid;
    @DatabaseField(columnName = "enviroment")
    public String enviroment;
    /**
     * 简拼
     */
    @JSONField(name = "pinYin")
    @Expose
    @SerializedName("pinYin")
    @DatabaseField(columnName = "simpinyin")
    public String simpinyin;
    /**
     * 全拼
     */
    @JSONField(name = "fullPinYin")
    @Expose
    @SerializedName("fullPinYin")
    @DatabaseField(columnName = "allpinyin")
    public String allpinyin;
    /**
     * 字母排序 1 置顶型 / 0 英文字母排序
     */
    @DatabaseField(columnName = "pinYinOrderType")
    public int pinYinOrderType;
    /**
     * 0 正常 1 已删除
     */
    @DatabaseField(columnName = "isDelete")
    public int isDelete;
    /**
     * 是否部门负责人 1 是
     */
    @DatabaseField(columnName = "isDeptLeader")
    public int isDeptLeader;
    @DatabaseField(columnName = "customLabel")
    public String customLabel;
    @DatabaseField(columnName = "hidePhone")
    public int hidePhone;

    /** Friend state in circle member lists: 0 not applied, 1 applied, 2 doctor friend (CirclePeopleAdapter). */
    public int type;
    public String des;
    public String verifyMsg;
    /**
     * 是否是圈主
     */
    public boolean isCircleMaster;
    /**
     * 1：可以修改（默认） 0 不可以
     */
    public int canedit;
    public String url;
    public String letter;
    public String workUnit;
    public List<CompanyContactListEntity> orgList;

    /**
     * These flags have no column, so a row loaded from the table has them all false.
     */
    public boolean defaultCheck;
    public boolean defaultSelect;
    public boolean haveSelect;
    public boolean isCheck;
    public boolean select;

    /**
     * 判断是否是客户经理
     */
    public boolean isManager() {
        // Parses customLabel as JSON on every call; an empty label, malformed JSON, JSON that
        // parses to null or any other exception gives false instead of an error.
        try {
            return !TextUtils.isEmpty(customLabel)
                    && GsonUtil.getGson().fromJson(customLabel, CustomerManager.class).isSxtManagerFlag;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CompanyContactListEntity) {
            CompanyContactListEntity other = (CompanyContactListEntity) obj;
            // Equal only when both userIds are non-empty and the same; an entity with an empty
            // userId equals nothing, not even itself.
            return !TextUtils.isEmpty(other.userId) && !TextUtils.isEmpty(userId) && other.userId.equals(userId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal entities share a non-empty userId and so the same hash; a null
        // userId falls back to the identity hash.
        if (userId != null) return userId.hashCode();
        return super.hashCode();
    }
}
