/*
 * Carries two lists in one payload: DepartMentInfo organisation entries and YyrPlBasePersonData
 * user entries.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;
import com.bellalia.yiyaorenProfessionLibrary.entity.DepartMentInfo;

import java.util.ArrayList;

public class OrgResponse {
    public ArrayList<DepartMentInfo> orgList;
    public ArrayList<YyrPlBasePersonData> userList;
}
