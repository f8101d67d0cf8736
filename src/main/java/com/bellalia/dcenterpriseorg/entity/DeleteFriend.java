package com.bellalia.dcenterpriseorg.entity;

/**
 * Has no fields; the note only lists the delete-friend request parameters.
 */
public class DeleteFriend {
    /**
     *
     * deleteMutual	true	boolean	双方都删除
     * friendType	false	Integer	好友类型：0-普通好友，1-医生好友；默认0
     * openId	true	String	好友API返回的openID
     * userId	true	String	平台的用户ID
     */
}
