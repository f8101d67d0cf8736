/*
 * Serializable wrapper with the same shape as YyrPlDoctorList: one data list of
 * YyrPlBasePersonData.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.yiyaorenProfessionLibrary.db.entity.YyrPlBasePersonData;

import java.io.Serializable;
import java.util.List;

public class YyrPlPersonList implements Serializable{
    public List<YyrPlBasePersonData> data;

}
