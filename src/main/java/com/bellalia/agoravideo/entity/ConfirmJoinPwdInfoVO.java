package com.bellalia.agoravideo.entity;

/**
 * Result of a join-by-password request. The status values are listed in the note below.
 */
public class ConfirmJoinPwdInfoVO {

public int confirmStatus;
public String meetingId;
    /*   confirmStatus:
		 0 未通过
		 1已通过
		 但是以上2个状态 是不会给前端的，只有为2的时候会给前端
		 2 待确认的
		 3 超过限制都无法再申请了*/
}
