package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公司信息（sxt-facade/company/info/{id}）：管理员列表与开通的功能列表
 */
public class CompanyInfo implements Serializable {
    private String id;
    private String name;
    private long leaderUserId;
    private List<CompanyAdminInfo> managerList;
    /**
     * 功能码，如 FUNCTION_DOCTOR_FRIEND
     */
    private List<String> functionList;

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
}
