package com.bellalia.common.utils;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The one shared Gson of the app. Beans of some modules name their JSON keys with fastjson's
 * {@code @JSONField(name = ...)}; Gson reads and writes those names too.
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        JSONField named = field.getAnnotation(JSONField.class);
        if (named != null && !named.name().isEmpty()) {
            return named.name();
        }
        // A plain field whose name another field of the class claims with @SerializedName (e.g. `name` beside
        // `@SerializedName(value = "name", alternate = "teamName") teamName`) keeps a key of its own, so the
        // JSON key goes to the annotated field and Gson accepts the class.
        for (Field other : field.getDeclaringClass().getDeclaredFields()) {
            SerializedName claim = other.getAnnotation(SerializedName.class);
            if (claim != null && (claim.value().equals(field.getName())
                    || Arrays.asList(claim.alternate()).contains(field.getName()))) {
                return field.getDeclaringClass().getSimpleName() + "." + field.getName();
            }
        }
        return FieldNamingPolicy.IDENTITY.translateName(field);
    }).create();

    public static Gson getGson() {
        return GSON;
    }
}
