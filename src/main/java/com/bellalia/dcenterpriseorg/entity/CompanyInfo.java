/*
 * Plain serializable holder for one company record: its id and name, the leader's user id, the
 * list of admins, the enabled function codes, a logo, a description and a province/city/county
 * region. The accessors only read and write the fields and do no checking.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公司信息（sxt-facade/company/info/{id}）：管理员列表与开通的功能列表
 */
public class CompanyInfo implements Serializable {
    private String id;
    private String name;
    /**
     * A primitive long, so it reads 0 until setLeaderUserId is called.
     */
    private long leaderUserId;
    /**
     * Null until set, because nothing here creates a list; the getter hands back the same list
     * object, so changes made through it show up in this record.
     */
    private List<CompanyAdminInfo> managerList;
    /**
     * 功能码，如 FUNCTION_DOCTOR_FRIEND
     */
    private List<String> functionList;
    private String logo;
    private String description;
    private String province;
    private String city;
    private String county;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLeaderUserId() {
        return leaderUserId;
    }

    public void setLeaderUserId(long leaderUserId) {
        this.leaderUserId = leaderUserId;
    }

    public List<CompanyAdminInfo> getManagerList() {
        return managerList;
    }

    public void setManagerList(List<CompanyAdminInfo> managerList) {
        this.managerList = managerList;
    }

    public List<String> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<String> functionList) {
        this.functionList = functionList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
