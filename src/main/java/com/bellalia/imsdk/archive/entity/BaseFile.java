package com.bellalia.imsdk.archive.entity;

import android.widget.ImageView;

import com.bellalia.imsdk.archive.ArchiveUtils;

/**
 * A file as the file lists show it: name, size, time, and a logo chosen by suffix. Subclasses
 * (cloud disk files, local picks, transfers) give their own name, size and time. Not Serializable: the cloud disk
 * files are Parcelable, and putExtra(key, cloudDiskFileInfo) would be ambiguous with both.
 */
public class BaseFile {
    protected String suffix;

    public String getFileName() {
        return null;
    }

    public boolean isFile() {
        return !isDirectory();
    }

    public boolean isDirectory() {
        return false;
    }

    public long getSize() {
        return 0;
    }

    public long getTime() {
        return 0;
    }

    /** The suffix set, else the part of the name after its last dot (lower case), else "". */
    public String getSuffix() {
        if (suffix != null) {
            return suffix;
        }
        String name = getFileName();
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** Icon resource of the file's kind (a folder icon for folders). */
    public int getSuffixIcon() {
        return isDirectory() ? ArchiveUtils.getFolderIcon() : ArchiveUtils.getCommonFileIcon(getSuffix());
    }

    public void showLogo(ImageView imageView) {
        imageView.setImageResource(getSuffixIcon());
    }
}
