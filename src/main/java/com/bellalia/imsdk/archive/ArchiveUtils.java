/*
 * Maps a file suffix to its icon drawable, tells whether the in-app document viewer can show it,
 * and starts the file detail screen with an ArchiveItem. Suffixes are compared in lower case,
 * without the dot, against fixed lists, and null counts as "".
 */
package com.bellalia.imsdk.archive;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ArchiveFileDetailActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;

import java.util.Arrays;
import java.util.List;

/** File kinds: the icon of a suffix, whether the viewer can show it; opening a file's detail screen. */
public class ArchiveUtils {
    private static final List<String> WORD = Arrays.asList("doc", "docx", "wps", "rtf");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "csv", "et");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "3gp", "mkv", "wmv", "flv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    private static final List<String> TEXT = Arrays.asList("txt", "log", "md");
    /** What the document viewer (FileDisplayActivity) shows. */
    private static final List<String> SUPPORTED = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    private static String lower(String suffix) {
        return suffix == null ? "" : suffix.toLowerCase();
    }

    public static int getFileIcon(String suffix) {
        return getCommonFileIcon(suffix);
    }

    public static int getCommonFileIcon(String suffix) {
        // The checks run in order and the first list containing the suffix wins. "PDF" becomes
        // "pdf" and gets the pdf icon, but ".pdf" with its dot matches nothing and gets the
        // unknown icon.
        String s = lower(suffix);
        if (WORD.contains(s)) return R.drawable.im_file_word;
        if (EXCEL.contains(s)) return R.drawable.im_file_excel;
        if (PPT.contains(s)) return R.drawable.im_file_ppt;
        if ("pdf".equals(s)) return R.drawable.im_file_pdf;
        if (IMAGE.contains(s)) return R.drawable.im_file_image;
        if (VIDEO.contains(s)) return R.drawable.im_file_video;
        if (AUDIO.contains(s)) return R.drawable.im_file_audio;
        if (ZIP.contains(s)) return R.drawable.im_file_zip;
        if (TEXT.contains(s)) return R.drawable.im_file_txt;
        // Null, empty and unlisted suffixes all end here.
        return R.drawable.im_file_unknown;
    }

    public static int getFolderIcon() {
        return R.drawable.im_file_folder;
    }

    public static boolean isFileTypeSupported(String suffix) {
        // Only the eight suffixes in SUPPORTED pass: "DOCX" does, but "png" does not, even though
        // it has an image icon.
        return SUPPORTED.contains(lower(suffix));
    }

    /** Opens the detail screen of a file (download, then preview); from tells who opened it. */
    public static void goArchiveDetailActivity(Activity activity, ArchiveItem item, String from) {
        Intent intent = new Intent(activity, ArchiveFileDetailActivity.class);
        // ArchiveItem is Serializable, so it travels whole in this extra. The receiving screen
        // must read the exact "archiveItem" and "from" keys.
        intent.putExtra("archiveItem", item);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
