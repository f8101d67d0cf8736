/*
 * Holds one disk's identity and space figures and carries them between screens as a Parcelable.
 * The two Long setters also rebuild the matching size text through ArchiveItem.formatSize whenever
 * they get a non-null count. A later setTotalSpaceSize or setUsedSize call overwrites that text,
 * so the order of setter calls decides which text is kept. writeToParcel and the Parcel
 * constructor must handle the same eight fields in the same order.
 */
package com.bellalia.imsdk.archive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A disk of the cloud disk: personal, company or department, with its space. Parcelable: the cloud disk routes
 * hand it on with setDiskInfo(Parcelable) and read it with getParcelableExtra("diskInfo"). usedSize and
 * totalSpaceSize are the size texts the screens show: the server's ("1.20GB"), kept in step with the byte counts
 * when those change (the disks' space observers set only the counts).
 */
public class BusinessDiskInfo implements Parcelable {
    private String id;
    private int type;
    private String organizationId;
    private String departmentName;
    /**
     * A boxed Long, so a count the server did not give stays null. It crosses the parcel through
     * writeValue and readValue, which carry the null, where writeLong could not.
     */
    private Long spaceSize;
    private String totalSpaceSize;
    private Long useSpaceSize;
    private String usedSize;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }
    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
    public Long getSpaceSize() { return spaceSize; }
    public void setSpaceSize(Long spaceSize) {
        // A null count leaves the earlier totalSpaceSize text in place rather than clearing it.
        this.spaceSize = spaceSize;
        if (spaceSize != null) totalSpaceSize = ArchiveItem.formatSize(spaceSize);
    }
    public String getTotalSpaceSize() { return totalSpaceSize; }
    public void setTotalSpaceSize(String totalSpaceSize) { this.totalSpaceSize = totalSpaceSize; }
    public Long getUseSpaceSize() { return useSpaceSize; }
    public void setUseSpaceSize(Long useSpaceSize) {
        // As with spaceSize, a null count keeps whatever usedSize text was there before.
        this.useSpaceSize = useSpaceSize;
        if (useSpaceSize != null) usedSize = ArchiveItem.formatSize(useSpaceSize);
    }
    public String getUsedSize() { return usedSize; }
    public void setUsedSize(String usedSize) { this.usedSize = usedSize; }

    public BusinessDiskInfo() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. A field added in one place
     * but not at the same spot in the other shifts every later read onto the wrong value.
     */
    protected BusinessDiskInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        organizationId = in.readString();
        departmentName = in.readString();
        // readValue returns Object, hence the cast; a null written by writeValue comes back as
        // null.
        spaceSize = (Long) in.readValue(Long.class.getClassLoader());
        totalSpaceSize = in.readString();
        useSpaceSize = (Long) in.readValue(Long.class.getClassLoader());
        usedSize = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(organizationId);
        dest.writeString(departmentName);
        dest.writeValue(spaceSize);
        dest.writeString(totalSpaceSize);
        dest.writeValue(useSpaceSize);
        dest.writeString(usedSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Parcelable through a public static field named CREATOR, so this field's
     * name and modifiers must stay as they are.
     */
    public static final Creator<BusinessDiskInfo> CREATOR = new Creator<BusinessDiskInfo>() {
        @Override
        public BusinessDiskInfo createFromParcel(Parcel in) {
            return new BusinessDiskInfo(in);
        }

        @Override
        public BusinessDiskInfo[] newArray(int size) {
            return new BusinessDiskInfo[size];
        }
    };
}
