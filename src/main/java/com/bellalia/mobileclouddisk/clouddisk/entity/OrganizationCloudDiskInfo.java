/*
 * Groups the cloud disks available to a user into one object. It holds a single personal disk,
 * lists of department and alliance disks, a single organisation disk and a single shared-space
 * disk. Getters hand back the stored references, so a list that was never set is null. A list
 * obtained from a getter is the same object held here, so changing it changes this holder.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.imsdk.archive.entity.BusinessDiskInfo;

import java.util.List;

public class OrganizationCloudDiskInfo {
    /**
     * 我的云盘
     */
    private BusinessDiskInfo myCloudDisk;
    /**
     * 科室云盘（可能多个）
     */
    private List<BusinessDiskInfo> deptCloudDisk;
    /**
     * 协作单位云盘（可能多个）
     */
    private List<BusinessDiskInfo> allianceCloudDisk;
    /**
     * 机构云盘
     */
    private BusinessDiskInfo companyCloudDisk;
    /**
     * 公共空间
     */
    private BusinessDiskInfo partCloudDisk;

    public BusinessDiskInfo getMyCloudDisk() {
        return myCloudDisk;
    }

    public void setMyCloudDisk(BusinessDiskInfo myCloudDisk) {
        this.myCloudDisk = myCloudDisk;
    }

    public List<BusinessDiskInfo> getDeptCloudDisk() {
        return deptCloudDisk;
    }

    public void setDeptCloudDisk(List<BusinessDiskInfo> deptCloudDisk) {
        this.deptCloudDisk = deptCloudDisk;
    }

    public List<BusinessDiskInfo> getAllianceCloudDisk() {
        return allianceCloudDisk;
    }

    public void setAllianceCloudDisk(List<BusinessDiskInfo> allianceCloudDisk) {
        this.allianceCloudDisk = allianceCloudDisk;
    }

    public BusinessDiskInfo getCompanyCloudDisk() {
        return companyCloudDisk;
    }

    public void setCompanyCloudDisk(BusinessDiskInfo companyCloudDisk) {
        this.companyCloudDisk = companyCloudDisk;
    }

    public BusinessDiskInfo getPartCloudDisk() {
        return partCloudDisk;
    }

    public void setPartCloudDisk(BusinessDiskInfo partCloudDisk) {
        this.partCloudDisk = partCloudDisk;
    }
}
