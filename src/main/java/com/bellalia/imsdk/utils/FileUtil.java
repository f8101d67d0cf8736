package com.bellalia.imsdk.utils;

/** The IM's file helpers: those of common.media.utils.FileUtil (image compression...). */
public class FileUtil extends com.bellalia.common.media.utils.FileUtil {
}
