/*
 * Copies one file's bytes to another path, creating any missing parent folders, and takes the last
 * '/'-separated segment of a path as a file name.
 */
package com.bellalia.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the file; false when it cannot be read or written. */
    public static boolean copy(File src, File dest) {
        // A directory or missing source fails here, before any folder is made for the destination.
        if (src == null || dest == null || !src.isFile()) return false;
        File parent = dest.getParentFile();
        // The mkdirs result is not checked; if the folders cannot be made, opening the output
        // stream throws and copy returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // Both streams close on every exit, and an existing dest file is overwritten from its
        // start.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file name with its extension: "a/b/c.jpg" gives "c.jpg". */
    public static String getFileNameWithEx(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        // Only '/' counts as a separator, so "a\b.jpg" comes back whole and "a/b/" gives "".
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
