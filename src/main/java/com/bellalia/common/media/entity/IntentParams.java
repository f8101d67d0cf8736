package com.bellalia.common.media.entity;

import android.content.Intent;

/** The intent built for a light app, and whether the caller returns it as it is (returnType 1). */
public class IntentParams {

    public Intent intent;
    public int returnType;

    public IntentParams(Intent intent, int returnType) {
        this.intent = intent;
        this.returnType = returnType;
    }
}
