package com.bellalia.common.media.config;

import android.content.Context;

/** Cache of the department administrators of the company screen. */
public class DepAdminsListDao {

    private final Context context;

    public DepAdminsListDao(Context context) {
        this.context = context;
    }
}
