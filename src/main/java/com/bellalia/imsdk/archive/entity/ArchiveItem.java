/*
 * Holds one chat or disk file's metadata and derives what the download and display code needs: the
 * file name with its suffix, the numeric size and a readable size text, and a MIME type. It is
 * Serializable so it can be passed whole in an Intent extra.
 */
package com.bellalia.imsdk.archive.entity;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.Serializable;

/** A file sent in a chat or kept in a disk, as the file detail screen downloads and shows it. */
public class ArchiveItem implements Serializable {
    public String fileId;
    public String url;
    public String name;
    public String suffix;
    public String size;
    public String sizeStr;
    public String mimeType;
    public String sendUserId;
    public String receiveUserId;
    public String sourceName;
    public String targetName;
    public long sendDate;
    public long uploadDate;
    public boolean hideMoreAction;

    public ArchiveItem() {
    }

    public ArchiveItem(String fileId, String url, String name, String suffix, String size) {
        this.fileId = fileId;
        this.url = url;
        this.name = name;
        this.suffix = suffix;
        this.size = size;
    }

    public String getFileName() {
        // The suffix is appended only when missing: "report" with "pdf" gives "report.pdf",
        // "report.pdf" stays as it is, and a null name stays null.
        if (TextUtils.isEmpty(suffix) || name == null || name.endsWith("." + suffix)) {
            return name;
        }
        return name + "." + suffix;
    }

    public long getSize() {
        try {
            // size is text; null or non-numeric values give 0.
            return Long.parseLong(size);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSizeStr() {
        // A server-given sizeStr wins; otherwise the number is formatted, so "5242880" gives
        // "5.00MB".
        return !TextUtils.isEmpty(sizeStr) ? sizeStr : formatSize(getSize());
    }

    /** 1536 -> "1.50KB". */
    public static String formatSize(long size) {
        if (size < 1024) return size + "B";
        // String.format uses the default locale, so the decimal mark can be a comma in some
        // locales.
        if (size < 1024 * 1024) return String.format("%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format("%.2fMB", size / 1024.0 / 1024);
        return String.format("%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    public String getMimeType() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        // MimeTypeMap expects a lower-case extension without the dot, and returns null for an
        // unknown one.
        return suffix == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase());
    }
}
