/*
 * Groups a meeting id, user, org and company ids, and ts.
 */
package com.bellalia.dcAppPlatform.entity;

public class MeetingSignEntity {
    public String meetingId;
    public String foundingUserId;
    public String orgId;
    public String companyId;
    public String ts;
}
