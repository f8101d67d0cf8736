/*
 * Name, logo and description strings, plus two int settings for join verification and for member
 * invites.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

/**
 * 创建子圈
 */
public class CreateTeamRequest {
    public String teamName;
    public String logoImage;
    public String description;
    public int joinVerify;
    public int allowMemberInvite;
}
