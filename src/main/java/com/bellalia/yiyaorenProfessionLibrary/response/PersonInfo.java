/*
 * Wraps a single YyrPlBasePersonData in its data field.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

public class PersonInfo{
    public YyrPlBasePersonData data;
}
