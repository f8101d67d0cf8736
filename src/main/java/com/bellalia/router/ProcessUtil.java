/*
 * Returns the current process name. On Android P and later it asks Application.getProcessName; on
 * older versions it reads the first NUL-terminated field of /proc/self/cmdline.
 */
package com.bellalia.router;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

/** Name of the current process. */
public final class ProcessUtil {
    public static final ProcessUtil INSTANCE = new ProcessUtil();

    private ProcessUtil() {
    }

    public String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // At most 256 bytes are read, so a longer name is cut off; an empty read gives an
            // empty string, and any failure gives null.
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
