package com.bellalia.common.utils;

import android.text.TextUtils;

public class QiNiuUtils {

    /**
     * The public url of an uploaded file: domain + "/" + key, with "http://" when the domain has no
     * scheme. The etag names the content only and is not part of the url.
     */
    public static String getFileUrl(String domain, String path, String etag) {
        if (TextUtils.isEmpty(domain)) return path;
        String d = domain.contains("://") ? domain : "http://" + domain;
        while (d.endsWith("/")) d = d.substring(0, d.length() - 1);
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        return d + "/" + p;
    }
}
