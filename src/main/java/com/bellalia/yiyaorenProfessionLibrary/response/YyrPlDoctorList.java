/*
 * Serializable wrapper around a list of YyrPlBasePersonData entries, held in its data field.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.io.Serializable;
import java.util.List;

public class YyrPlDoctorList implements Serializable{
    public List<YyrPlBasePersonData> data;
}
