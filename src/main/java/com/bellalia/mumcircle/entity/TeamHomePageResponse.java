package com.bellalia.mumcircle.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle. Every field type here is serializable.
 */
public class TeamHomePageResponse implements Serializable {
    public String bizId; // 企业ID

    public String createrName; // 创建人姓名

    public String description; // 描述

    public String name; // 团队名稱

    /**
     * Reads either "id" or "teamId" from JSON. If both appear, Gson keeps the last one it reads.
     */
    @SerializedName(value = "id", alternate = "teamId")
    public String id; // 圈子ID

    public String logoImage; // 团队logo

    public String userName;

    public int memberCount; // 成员数

    public int managerCount; // 经理数

    public int roleType; // 角色 0-普通用户；1-普通员工管理员 2-部门管理员；3-圈子创建者或成员全局管理员 4-代表专家 5医助 6-康复经理 7-所有圈子的创建者

    public long createTime;

    public int joined; // 是否已经加入。0否；1是

    public int refusedCount; // 系统消息 拒绝数量

    public int waitVerifyCount; // 待验证数量

    public long updateTime;

    // 1:来自已进入的圈子,
    public int from; // 来源

    public int joinVerify; // 进圈是否需要验证 1 需要

    public int allowMemberInvite; // 0不允许，1允许
    public String applyId; // 加入圈子申请id

    public boolean isNewCreate; // 新创建圈子，用于判断是否是新创建的

    public boolean eidt;//true--是圈子管理员
    @SerializedName(value = "name", alternate = "teamName")
    public String teamName;
}
