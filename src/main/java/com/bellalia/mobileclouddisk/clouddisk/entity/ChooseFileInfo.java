/*
 * Wraps a local java.io.File as a BaseFile for a file picker, taking name, size, time and kind
 * straight from the file system on each call. For a directory, the constructor counts its direct
 * visible children that pass a filter, as separate file and folder totals. It counts them once,
 * and they are not refreshed later. showLogo draws image files as thumbnails with Glide and hands
 * every other type to BaseFile.
 */
package com.bellalia.mobileclouddisk.clouddisk.entity;

import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellalia.imsdk.archive.entity.BaseFile;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * 手机选择文件信息
 */
public class ChooseFileInfo extends BaseFile {
    private File file;
    private int childFileCount;
    private int childDirectoryCount;

    public ChooseFileInfo(File file) {
        // The default filter accepts every child, so only the dot-name rule limits the counts.
        this(file, f -> true);
    }

    /**
     * Counts only direct children, not nested ones; names starting with "." are skipped before the
     * filter runs, and if listFiles returns null (for example, an unreadable folder) both counts
     * stay 0.
     */
    public ChooseFileInfo(File file, Function1<File, Boolean> fileFilter) {
        this.file = file;
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    if (!childFile.getName().startsWith(".") && fileFilter.invoke(childFile)) {
                        if (childFile.isDirectory()) {
                            childDirectoryCount++;
                        } else {
                            childFileCount++;
                        }
                    }
                }
            }
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getChildFileCount() {
        return childFileCount;
    }

    public void setChildFileCount(int childFileCount) {
        this.childFileCount = childFileCount;
    }

    public int getChildDirectoryCount() {
        return childDirectoryCount;
    }

    public void setChildDirectoryCount(int childDirectoryCount) {
        this.childDirectoryCount = childDirectoryCount;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public long getTime() {
        return file.lastModified();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public void showLogo(ImageView imageView) {
        // The MIME type is looked up from the suffix BaseFile provides; an unknown suffix yields
        // null and falls through to the default logo.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix());
        // "tif" is excluded even though its MIME type starts with "image", so it gets the default
        // logo; the comparison is case-sensitive, so "TIF" is not excluded.
        if (type != null && type.startsWith("image") && !"tif".equals(getSuffix())) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(imageView.getContext()).asBitmap().load(getFile()).into(imageView);
        } else {
            super.showLogo(imageView);
        }
    }


}
