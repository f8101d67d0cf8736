package com.bellalia.yiyaorenProfessionLibrary.entity;

import java.io.Serializable;

/**
 * One department of a hospital (/health/doctor/getDeptByHospitalId).
 */
public class SearchDeptInfo implements Serializable {
    public String deptId;
    public String departments;
    public String hospitalId;
}
