/*
 * Holds only the activity id passed with a doctor invitation.
 */
package com.bellalia.dcAppPlatform.js.jsbean;

public class PrivateInvateDoctorJS {

    public String activityId;// 邀请非注册医生（带创建讨论组）
}
