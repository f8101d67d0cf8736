/*
 * Flat variant of a friend entry for search results: the doctor's hospital, title and department
 * sit directly on the item instead of in a nested object.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

/**
 * 搜索医生好友的结果项（health/user/friends/search）
 */
public class SearchDoctorInfo implements Serializable {
    public int userId;
    public String name;
    public String headPicFileName;
    /**
     * 1 为认证医生（显示 V 标）
     */
    public int status;
    public String hospitalId;
    public String hospital;
    public String title;
    public String departments;
}
