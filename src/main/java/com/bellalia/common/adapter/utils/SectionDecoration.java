package com.bellalia.common.adapter.utils;

import android.content.Context;

import com.bellalia.microschool.view.WXTSectionDecoration;

/**
 * Sticky section headers for a vertical list, grouped by the ids the callback returns: the
 * microschool module's WXTSectionDecoration under the name the other modules import.
 */
public class SectionDecoration extends WXTSectionDecoration {

    public SectionDecoration(Context context, DecorationCallback decorationCallback) {
        super(context, decorationCallback);
    }

    /**
     * getGroupId(pos) returns a row's group ("-1" = no header); getGroupFirstLine(pos) the header
     * text of that group.
     */
    public interface DecorationCallback extends WXTSectionDecoration.DecorationCallback {
    }
}
