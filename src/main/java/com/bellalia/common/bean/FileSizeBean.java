/*
 * Formats a byte count as text: whole bytes below 1024, otherwise two decimals in KB, MB or GB.
 */
package com.bellalia.common.bean;

import java.util.Locale;

/** A size in bytes, shown as B, KB, MB or GB. */
public class FileSizeBean {
    private final long size;

    public FileSizeBean(long size) {
        this.size = size;
    }

    public String getSizeStr() {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double s = size / 1024.0;
        int i = 0;
        // Stops at GB, so 2048 GiB reads "2048.00GB", while 1536 reads "1.50KB".
        while (s >= 1024 && i < units.length - 1) {
            s /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", s, units[i]);
    }
}
