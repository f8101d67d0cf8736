package com.bellalia.common.utils;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one shared Gson of the app. Beans of some modules name their JSON keys with fastjson's
 * {@code @JSONField(name = ...)}; Gson reads and writes those names too.
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        JSONField named = field.getAnnotation(JSONField.class);
        return named != null && !named.name().isEmpty()
                ? named.name() : FieldNamingPolicy.IDENTITY.translateName(field);
    }).create();

    public static Gson getGson() {
        return GSON;
    }
}
