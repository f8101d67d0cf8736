/*
 * Serializable BaseSearch subclass that carries one team's details as public fields mapped by
 * Gson. These include the creator, the member and manager counts, the counts of pending and
 * refused applicants, the update and creation timestamps, the device list and the join and invite
 * settings. It also holds flags and ids such as isNewCreate, eidt, bizId, applyId, roleType and
 * joined.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.entity.BaseSearch;
import com.bellalia.yiyaorenProfessionLibrary.entity.DeviceInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取圈子信息
 */
public class TeamHomePageResponse extends BaseSearch implements Serializable{

    public boolean isNewCreate;
    public boolean eidt;
    public String bizId;
    public int from; // 显示来源：0--其他 1--邀请;2--推荐
    public int roleType;
    public String applyId;

    public int joined;

    public String logoImage;
    public String createrName;
    public String name;
    public int joinVerify;  /** 入圈是否需要验证 1:不需要，2：需要 */
    public int allowMemberInvite;  /** 是否允许成员邀请 0：允许；1：不允许 */
    public int memberCount;
    public int managerCount;
    public int waitVerifyCount;
    public int refusedCount;
    public long updateTime;
    public long createTime;
    public String userName;
    public String description;
    public List<DeviceInfo> devices;

    /**
     * Gson fills id from either an "id" key or a "teamId" key, so both payload shapes land in this
     * field; when writing, it uses "id".
     */
    @SerializedName(value = "id", alternate = {"teamId"})
    public String id;

    @SerializedName(value = "name", alternate = {"teamName"})
    public String teamName;
}
