package com.bellalia.common.media.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bellalia.common.media.entity.IntentParams;

import java.util.HashMap;
import java.util.List;

/** Puts a light app's start parameters into the intent that opens its native screen. */
public class LitterAppParams {

    private static final LitterAppParams INSTANCE = new LitterAppParams();

    public static LitterAppParams getInstance() {
        return INSTANCE;
    }

    /**
     * Each constant parameter ({"key": k, "value": v}) becomes an extra, and microAppParam is passed
     * on as the extra of that name. returnType stays 0: the caller goes on to start the screen.
     */
    public IntentParams getIntent(Context context, Intent intent, String microAppParam, String[] target,
                                  List<HashMap<String, String>> constantParams) {
        if (intent == null) intent = new Intent();
        if (constantParams != null) {
            for (HashMap<String, String> p : constantParams) {
                if (p != null && !TextUtils.isEmpty(p.get("key"))) intent.putExtra(p.get("key"), p.get("value"));
            }
        }
        if (!TextUtils.isEmpty(microAppParam)) intent.putExtra("microAppParam", microAppParam);
        return new IntentParams(intent, 0);
    }
}
