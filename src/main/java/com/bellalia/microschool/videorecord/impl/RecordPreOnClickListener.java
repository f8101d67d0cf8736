package com.bellalia.microschool.videorecord.impl;

import android.content.Context;

import com.bellalia.microschool.ui.MyPreView;

/**
 * Checked by the recorder before a recording starts, named to it by ERecordBuilder: recording
 * needs a writable save location.
 */
public class RecordPreOnClickListener {

    /**
     * True when a recording may start.
     */
    public boolean onPreClick(Context context, String saveDir) {
        return saveDir != null && MyPreView.ensureDir(saveDir);
    }
}
