/*
 * Two strings: the id of the target team and the applicant's message.
 */
package com.bellalia.yiyaorenProfessionLibrary.request;

/**
 *  申请加入圈子  参数
 */
public class ApplyAddToTeam {
    public String teamId;
    public String applyInfo;
}
