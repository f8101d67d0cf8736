/*
 * Holds nineteen boolean permission flags and a cloudDiskType string, and lets them travel between
 * Android components as a Parcelable. writeToParcel writes eight flags, then the type string, then
 * ten more flags, storing each boolean as one byte. The Parcel constructor reads them back in
 * exactly that order. CREATOR is how Android rebuilds an instance from a Parcel. The public no-arg
 * constructor leaves every flag false and the type null until the setters fill them in.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorityInfo implements Parcelable {
    private boolean uploadFile;
    private boolean moveFile;
    private boolean queryFile;
    private boolean downloadFile;
    private boolean translationFile;
    private boolean renameFile;
    private boolean deleteFile;
    private boolean uploadFolder;
    /**
     * The only non-boolean field, written between uploadFolder and authority; writeString and
     * readString carry a null value through the parcel as null.
     */
    private String cloudDiskType;
    /**
     * A flag of its own: nothing in this class derives it from, or checks it against, the
     * per-operation flags.
     */
    private boolean authority;
    private boolean shareToDept;
    private boolean shareToFriend;
    private boolean saveToPersonal;
    private boolean shareResource;
    private boolean queryShareResource;
    private boolean cancelShareResource;
    private boolean deleteShareResource;
    private boolean queryShareByCode;
    private boolean drugOrgShareToFriend;

    public boolean isUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(boolean uploadFile) {
        this.uploadFile = uploadFile;
    }

    public boolean isMoveFile() {
        return moveFile;
    }

    public void setMoveFile(boolean moveFile) {
        this.moveFile = moveFile;
    }

    public boolean isQueryFile() {
        return queryFile;
    }

    public void setQueryFile(boolean queryFile) {
        this.queryFile = queryFile;
    }

    public boolean isDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(boolean downloadFile) {
        this.downloadFile = downloadFile;
    }

    public boolean isTranslationFile() {
        return translationFile;
    }

    public void setTranslationFile(boolean translationFile) {
        this.translationFile = translationFile;
    }

    public boolean isRenameFile() {
        return renameFile;
    }

    public void setRenameFile(boolean renameFile) {
        this.renameFile = renameFile;
    }

    public boolean isDeleteFile() {
        return deleteFile;
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public boolean isUploadFolder() {
        return uploadFolder;
    }

    public void setUploadFolder(boolean uploadFolder) {
        this.uploadFolder = uploadFolder;
    }

    public String getCloudDiskType() {
        return cloudDiskType;
    }

    public void setCloudDiskType(String cloudDiskType) {
        this.cloudDiskType = cloudDiskType;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    public boolean isShareToDept() {
        return shareToDept;
    }

    public void setShareToDept(boolean shareToDept) {
        this.shareToDept = shareToDept;
    }

    public boolean isShareToFriend() {
        return shareToFriend;
    }

    public void setShareToFriend(boolean shareToFriend) {
        this.shareToFriend = shareToFriend;
    }

    public boolean isSaveToPersonal() {
        return saveToPersonal;
    }

    public void setSaveToPersonal(boolean saveToPersonal) {
        this.saveToPersonal = saveToPersonal;
    }

    public boolean isShareResource() {
        return shareResource;
    }

    public void setShareResource(boolean shareResource) {
        this.shareResource = shareResource;
    }

    public boolean isQueryShareResource() {
        return queryShareResource;
    }

    public void setQueryShareResource(boolean queryShareResource) {
        this.queryShareResource = queryShareResource;
    }

    public boolean isCancelShareResource() {
        return cancelShareResource;
    }

    public void setCancelShareResource(boolean cancelShareResource) {
        this.cancelShareResource = cancelShareResource;
    }

    public boolean isDeleteShareResource() {
        return deleteShareResource;
    }

    public void setDeleteShareResource(boolean deleteShareResource) {
        this.deleteShareResource = deleteShareResource;
    }

    public boolean isQueryShareByCode() {
        return queryShareByCode;
    }

    public void setQueryShareByCode(boolean queryShareByCode) {
        this.queryShareByCode = queryShareByCode;
    }

    public boolean isDrugOrgShareToFriend() {
        return drugOrgShareToFriend;
    }

    public void setDrugOrgShareToFriend(boolean drugOrgShareToFriend) {
        this.drugOrgShareToFriend = drugOrgShareToFriend;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only bytes and one string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes a byte, 1 for true and 0 for false, and the Parcel constructor
        // decodes it with readByte() != 0.
        dest.writeByte(this.uploadFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.moveFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.queryFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloadFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.translationFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.renameFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleteFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.uploadFolder ? (byte) 1 : (byte) 0);
        // This string's position must match the readString call in the Parcel constructor: moving
        // a field in one method but not the other shifts every later value by one slot.
        dest.writeString(this.cloudDiskType);
        dest.writeByte(this.authority ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shareToDept ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shareToFriend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.saveToPersonal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shareResource ? (byte) 1 : (byte) 0);
        dest.writeByte(this.queryShareResource ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cancelShareResource ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleteShareResource ? (byte) 1 : (byte) 0);
        dest.writeByte(this.queryShareByCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.drugOrgShareToFriend ? (byte) 1 : (byte) 0);
    }

    /**
     * The no-arg constructor sets nothing, so all flags start false and cloudDiskType null;
     * setters must fill them before the object is parcelled.
     */
    public AuthorityInfo() {
    }

    /**
     * Used by CREATOR and reads fields in the order writeToParcel wrote them; any nonzero byte,
     * not just 1, comes back as true.
     */
    protected AuthorityInfo(Parcel in) {
        this.uploadFile = in.readByte() != 0;
        this.moveFile = in.readByte() != 0;
        this.queryFile = in.readByte() != 0;
        this.downloadFile = in.readByte() != 0;
        this.translationFile = in.readByte() != 0;
        this.renameFile = in.readByte() != 0;
        this.deleteFile = in.readByte() != 0;
        this.uploadFolder = in.readByte() != 0;
        this.cloudDiskType = in.readString();
        this.authority = in.readByte() != 0;
        this.shareToDept = in.readByte() != 0;
        this.shareToFriend = in.readByte() != 0;
        this.saveToPersonal = in.readByte() != 0;
        this.shareResource = in.readByte() != 0;
        this.queryShareResource = in.readByte() != 0;
        this.cancelShareResource = in.readByte() != 0;
        this.deleteShareResource = in.readByte() != 0;
        this.queryShareByCode = in.readByte() != 0;
        this.drugOrgShareToFriend = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR to unparcel instances, so the name and
     * the public static modifiers must stay as they are.
     */
    public static final Creator<AuthorityInfo> CREATOR = new Creator<AuthorityInfo>() {
        @Override
        public AuthorityInfo createFromParcel(Parcel source) {
            return new AuthorityInfo(source);
        }

        @Override
        public AuthorityInfo[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null; Android fills it
            // when reading a parcelled array of these objects.
            return new AuthorityInfo[size];
        }
    };
}
