package com.bellalia.yiyaorenProfessionLibrary.response;

/**
 * 创建邀请记录
 */
public class YyrInviteInfo {

}
