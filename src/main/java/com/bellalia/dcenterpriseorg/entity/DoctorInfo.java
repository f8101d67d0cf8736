/*
 * Public-field holder for one friend entry: user id, name, head picture file name and the status
 * flag, plus a nested Doctor with hospital, title and department strings.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

/**
 * 医生好友（health/user/common/friends 的分页数据项）
 */
public class DoctorInfo implements Serializable {
    public int userId;
    public String name;
    public String headPicFileName;
    /**
     * 1 为认证医生（显示 V 标）
     */
    public int status;
    /**
     * Null until assigned; readers of the hospital fields must check it first.
     */
    public Doctor doctor;

    public static class Doctor implements Serializable {
        public String hospitalId;
        public String hospital;
        public String title;
        public String departments;
    }
}
