/*
 * Gson-style payload holding only an activityId string.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

public class PrivateInvateDoctorJS {

    public String activityId;
}
