package com.bellalia.agoravideo.util;

import java.io.File;
import java.io.IOException;

/** File helpers of the meeting's stats store. */
public class VMeetingFileUtils {
    /** Makes file (and its folders) if missing; true when it exists afterwards. */
    public static boolean createFile(File file) {
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
