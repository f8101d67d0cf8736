/*
 * Holds one translation record as a BaseFile, so translation rows can be handled like files.
 * getSize, getTime, isFile and isDirectory are answered from its own fields.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import com.bellalia.imsdk.archive.entity.BaseFile;
import com.bellalia.imsdk.archive.entity.CloudDiskFileInfo;

/**
 * One document translation record of translate/getDocTranslInfoList. status 1001 translating,
 * 1002 done, 1003 failed (errCode, errRemark); resourceVO is the source file on the disk.
 */
public class TranslInfo extends BaseFile {
    private String id;
    private String fileName;
    private long fileSize;
    private String suffix;
    private int status;
    private String errCode;
    private String errRemark;
    private String fileTranslPath;
    private String translationName;
    private long createTime;
    private long updateTime;
    /**
     * Held as a whole CloudDiskFileInfo object, null when unset.
     */
    private CloudDiskFileInfo resourceVO;
    /**
     * Selection mark kept on the record, so checking follows the object, not its row position;
     * false until set.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns fileName, not translationName, so code reading through BaseFile sees fileName.
     */
    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The suffix is held here and both accessors override BaseFile's, so BaseFile callers read and
     * write this field.
     */
    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrRemark() {
        return errRemark;
    }

    public void setErrRemark(String errRemark) {
        this.errRemark = errRemark;
    }

    public String getFileTranslPath() {
        return fileTranslPath;
    }

    public void setFileTranslPath(String fileTranslPath) {
        this.fileTranslPath = fileTranslPath;
    }

    public String getTranslationName() {
        return translationName;
    }

    public void setTranslationName(String translationName) {
        this.translationName = translationName;
    }

    /**
     * createTime is stored, but getTime answers with updateTime.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public CloudDiskFileInfo getResourceVO() {
        return resourceVO;
    }

    public void setResourceVO(CloudDiskFileInfo resourceVO) {
        this.resourceVO = resourceVO;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Every record counts as a plain file and never as a folder, whatever its status.
     */
    @Override
    public boolean isFile() {
        return true;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    /**
     * Same field as getFileSize, so code reading the size through BaseFile gets fileSize.
     */
    @Override
    public long getSize() {
        return fileSize;
    }

    /**
     * A finished translation is dated by its last update.
     */
    @Override
    public long getTime() {
        return updateTime;
    }
}
