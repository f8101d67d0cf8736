package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One result group of /health/m/circle/doctor/search: the doctors it holds.
 */
public class SearchDoctorInfo implements Serializable {
    public List<Doctor> enterpriseUserList;
}
