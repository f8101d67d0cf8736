/*
 * Server reply linking a user id to a meeting number, with its own record id.
 */
package com.bellalia.dcenterpriseorg.entity;

public class MeetingNumResponse {

    /**
     * 	"id ": "",
     * 	"userId ": "",
     * 	"meetingNumber ": ""
     */

    public String id;
    public String userId;
    public String meetingNumber;

}
