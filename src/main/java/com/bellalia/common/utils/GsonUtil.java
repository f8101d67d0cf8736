package com.bellalia.common.utils;

import com.google.gson.Gson;

/** The one shared Gson of the app. */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
