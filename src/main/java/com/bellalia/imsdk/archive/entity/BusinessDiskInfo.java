package com.bellalia.imsdk.archive.entity;

import java.io.Serializable;

/** A disk of the cloud disk: personal, company or department, with its space. */
public class BusinessDiskInfo implements Serializable {
    private String id;
    private int type;
    private String organizationId;
    private String departmentName;
    private Long spaceSize;
    private Long totalSpaceSize;
    private Long useSpaceSize;
    private Long usedSize;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public Long getSpaceSize() { return spaceSize; }
    public void setSpaceSize(long spaceSize) { this.spaceSize = spaceSize; }
    public Long getTotalSpaceSize() { return totalSpaceSize; }
    public void setTotalSpaceSize(Long totalSpaceSize) { this.totalSpaceSize = totalSpaceSize; }
    public Long getUseSpaceSize() { return useSpaceSize; }
    public void setUseSpaceSize(long useSpaceSize) { this.useSpaceSize = useSpaceSize; }
    public Long getUsedSize() { return usedSize; }
    public void setUsedSize(Long usedSize) { this.usedSize = usedSize; }
}
