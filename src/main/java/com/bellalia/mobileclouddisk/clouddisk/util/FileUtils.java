package com.bellalia.mobileclouddisk.clouddisk.util;

import android.content.Context;
import android.os.StatFs;

import com.bellalia.mobileclouddisk.R;
import com.bellalia.mobileclouddisk.clouddisk.entity.StorageInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * File and storage helpers of the cloud disk: size text, quiet close and delete, and the device's
 * storage volumes with their space.
 */
public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes as text in the largest unit that keeps the value at or above 1, at most two decimals
     * with trailing zeros dropped: 0 → "0B", 1536 → "1.5KB", 1048576 → "1MB".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        int unit = 0;
        double value = size;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        BigDecimal decimal = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return decimal.toPlainString() + UNITS[unit];
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Space of the volume that holds path: {total bytes, used bytes}, so that the first minus
     * the second is what can still be written. {0, 0} when the path cannot be read.
     */
    public static long[] getStorageBlockInfo(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long total = statFs.getTotalBytes();
            return new long[]{total, total - statFs.getAvailableBytes()};
        } catch (IllegalArgumentException e) {
            return new long[]{0, 0};
        }
    }

    /**
     * The device's storage roots: first the built-in storage (isExtend true), then each removable
     * card, each with its total and used space.
     */
    public static List<StorageInfo> getDiskInfo(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            int index = dir.indexOf("/Android/data/");
            String root = index > 0 ? dir.substring(0, index) : dir;
            long[] space = getStorageBlockInfo(root);
            boolean builtIn = i == 0;
            String name = context.getString(builtIn ? R.string.cloud_disk_internal_storage : R.string.cloud_disk_sd_card);
            list.add(new StorageInfo(name, root, builtIn, space[0], space[1]));
        }
        return list;
    }
}
