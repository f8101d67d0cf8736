/*
 * Serializable user entry with id, name, avatar file name, phone and a user type string.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

/**
 * 职称等级 添加职称时 有个定向发送的 选择患者角色类型用这个类
 */
public class ProfessionPeople implements Serializable {


    public String userId;
    public String name;
    public String headPicFileName;
    public String telephone;
    //PATIENT(患者),CUSTOMER（工作者）即CUSTOMER中的员工
    public String userType;

}
