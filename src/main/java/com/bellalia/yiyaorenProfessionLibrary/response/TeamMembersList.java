/*
 * Wraps a map whose keys label groups and whose values list the YyrPlBasePersonData entries in
 * each group.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.util.ArrayList;
import java.util.Map;

/**
 * 根据首字母分组
 */
public class TeamMembersList{
    public Map<String,ArrayList<YyrPlBasePersonData>> data;
}
