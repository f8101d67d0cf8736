/*
 * Carries file-picking conditions from one Android component to another as a Parcelable. The
 * conditions are include and exclude lists of suffixes and file types, a file-name keyword, a
 * count limit, a size limit and one flag. The class only stores these values and round-trips them
 * through a Parcel; it applies none of them.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImChooseFileConditionInfo implements Parcelable {
    /**
     * Each list may be null. Parcel.writeStringList writes null as a -1 length and
     * createStringArrayList reads it back as null, so null survives the round trip.
     */
    private ArrayList<String> suffixs;

    public ArrayList<String> getSuffixs() {
        return suffixs;
    }

    public void setSuffixs(ArrayList<String> suffixs) {
        this.suffixs = suffixs;
    }

    public ArrayList<String> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(ArrayList<String> fileTypes) {
        this.fileTypes = fileTypes;
    }

    private ArrayList<String> fileTypes;

    public String getFileNameKey() {
        return fileNameKey;
    }

    public void setFileNameKey(String fileNameKey) {
        this.fileNameKey = fileNameKey;
    }

    private String fileNameKey;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private int maxCount;

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }
    private long fileMaxSize;

    public boolean isQiniu() {
        return isQiniu;
    }

    public void setQiniu(boolean qiniu) {
        isQiniu = qiniu;
    }

    private boolean isQiniu;

    public ArrayList<String> getExcludeFileTypes() {
        return excludeFileTypes;
    }

    public void setExcludeFileTypes(ArrayList<String> excludeFileTypes) {
        this.excludeFileTypes = excludeFileTypes;
    }

    private ArrayList<String> excludeFileTypes;

    public ArrayList<String> getExcludeSuffixs() {
        return excludeSuffixs;
    }

    public void setExcludeSuffixs(ArrayList<String> excludeSuffixs) {
        this.excludeSuffixs = excludeSuffixs;
    }

    private ArrayList<String> excludeSuffixs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the order in which the fields are declared. The Parcel
        // constructor mirrors this write order, and any new field must go at the same position in
        // both.
        dest.writeStringList(this.suffixs);
        dest.writeStringList(this.fileTypes);
        dest.writeStringList(this.excludeFileTypes);
        dest.writeStringList(this.excludeSuffixs);
        dest.writeString(this.fileNameKey);
        dest.writeInt(this.maxCount);
        dest.writeLong(this.fileMaxSize);
        dest.writeByte(this.isQiniu ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every list null, both limits at 0 and the flag false until the setters are called.
     */
    public ImChooseFileConditionInfo() {
    }

    protected ImChooseFileConditionInfo(Parcel in) {
        this.suffixs = in.createStringArrayList();
        this.fileTypes = in.createStringArrayList();
        this.excludeFileTypes = in.createStringArrayList();
        this.excludeSuffixs = in.createStringArrayList();
        this.fileNameKey = in.readString();
        this.maxCount = in.readInt();
        this.fileMaxSize = in.readLong();
        this.isQiniu = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild the conditions on the receiving side.
     */
    public static final Creator<ImChooseFileConditionInfo> CREATOR = new Creator<ImChooseFileConditionInfo>() {
        @Override
        public ImChooseFileConditionInfo createFromParcel(Parcel source) {
            return new ImChooseFileConditionInfo(source);
        }

        @Override
        public ImChooseFileConditionInfo[] newArray(int size) {
            return new ImChooseFileConditionInfo[size];
        }
    };
}
