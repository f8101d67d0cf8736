// Stand-in for PictureSelector 2.x's PictureMimeType (LuckSiege PictureSelector, customised fork, not on
// Maven Central): which media a picker shows, and the kind of a picked file from its MIME type.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    private static final int TYPE_ALL = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofAll() {
        return TYPE_ALL;
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    /** 1 for an image, 2 for a video, 3 for an audio file, from its MIME type. */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return TYPE_IMAGE;
        }
        if (pictureType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (pictureType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }

    /** The MIME type for a file extension such as ".jpg" or ".mp4". */
    public static String fileToType(String extension) {
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        switch (ext) {
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
            case "webm":
                return "video/mp4";
            case "mp3":
            case "amr":
            case "aac":
            case "wav":
            case "m4a":
                return "audio/mpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            default:
                return "image/jpeg";
        }
    }
}
