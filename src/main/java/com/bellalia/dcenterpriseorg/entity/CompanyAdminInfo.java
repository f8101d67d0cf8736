/*
 * Plain Serializable holder for one company administrator's id, nickname, head picture and
 * department path, with a getter and setter per field and no logic.
 */
package com.bellalia.dcenterpriseorg.entity;

import java.io.Serializable;

/**
 * 公司管理员（sxt-facade/company/info/{id} 返回的 managerList 元素）
 */
public class CompanyAdminInfo implements Serializable {
    private String userId;
    private String nickName;
    private String headPic;
    /**
     * 分级部门路径，如 "/A/B/"；为空表示未分配部门
     */
    private String treePathName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * Returned as stored; null or empty both mean no department.
     */
    public String getTreePathName() {
        return treePathName;
    }

    public void setTreePathName(String treePathName) {
        this.treePathName = treePathName;
    }
}
