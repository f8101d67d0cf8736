/*
 * Holds one storage volume's name, path, extend flag, total size and used size, and lets it cross
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is what the platform calls to rebuild an
 * instance from a Parcel.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StorageInfo implements Parcelable {
	private String name;
	private String path;
	private boolean isExtend;
	private long size;
	private long useSize;

	public StorageInfo() {
	}

	public StorageInfo(String name, String path, boolean isExtend, long size, long useSize) {
		this.name = name;
		this.path = path;
		this.isExtend = isExtend;
		this.size = size;
		this.useSize = useSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isExtend() {
		return isExtend;
	}

	public void setExtend(boolean extend) {
		isExtend = extend;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getUseSize() {
		return useSize;
	}

	public void setUseSize(long useSize) {
		this.useSize = useSize;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.path);
		// The boolean goes out as one byte, 1 for true and 0 for false.
		dest.writeByte(this.isExtend ? (byte) 1 : (byte) 0);
		dest.writeLong(this.size);
		dest.writeLong(this.useSize);
	}

	@Override
	public int describeContents() {
		// Returns 0 because every field is a String or a primitive.
		return 0;
	}

	/**
	 * Reads in exactly the order writeToParcel wrote: name, path, flag byte, size, used size.
	 * Changing one side without the other shifts every later read.
	 */
	protected StorageInfo(Parcel in) {
		this.name = in.readString();
		this.path = in.readString();
		// Any non-zero byte counts as true, which matches the 1 written for true.
		this.isExtend = in.readByte() != 0;
		this.size = in.readLong();
		this.useSize = in.readLong();
	}

	public static final Creator<StorageInfo> CREATOR = new Creator<StorageInfo>() {
		@Override
		public StorageInfo createFromParcel(Parcel source) {
			return new StorageInfo(source);
		}

		@Override
		public StorageInfo[] newArray(int size) {
			return new StorageInfo[size];
		}
	};
}
