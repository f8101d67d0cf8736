/*
 * Reads and clears the system clipboard through ClipboardManager, returning "" instead of null
 * when there is nothing to read.
 */
package com.bellalia.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    /** The text on the clipboard, or "". */
    public static String getClipboardData(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) return "";
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        // Only the first clip item is read. coerceToText also turns a URI or intent item into
        // text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void cleanClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clears the clipboard by replacing its content with an empty plain-text clip.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
