/*
 * Serializable profile of one user: name and identity fields, position and work unit, telephone,
 * int status and type codes, string vipLevel and userType, and three booleans about friend and
 * friend-request state.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.entity.Doctor;

import java.io.Serializable;

/**
 * 个人信息
 */
public class UserInfoResponse implements Serializable{
    /**
     * The nested Doctor must itself be Serializable for Java serialization of this object to
     * succeed.
     */
    public Doctor doctor;
    public String userId;
    public String headPicFileName;
    public String realName;
    public String name;
    public int status;
    public String position;
    public String workUnit;
    public int type;
    public String telephone;
    public String username;
    public boolean existFriendApply;
    public String verifyMsg;  /**验证信息 */
    public boolean friendApply;
    public boolean friend;
    public String vipLevel;
    public String userType;

}
