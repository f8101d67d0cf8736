package com.bellalia.common.media.config;

/** Older address helper: a server path made absolute on the current environment. */
public class AppConfig {

    public static final int TYPE_API = 1;

    public static String getUrl(String path, int type) {
        if (path == null) path = "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = com.bellalia.common.AppConfig.getEnvi();
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}
