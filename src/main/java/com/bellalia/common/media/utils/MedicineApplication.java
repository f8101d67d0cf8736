package com.bellalia.common.media.utils;

import android.content.Context;

/** Holder of the application context for the IM screens; the application sets it in onCreate. */
public class MedicineApplication {

    public static Context context;
}
