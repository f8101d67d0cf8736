package com.bellalia.common.utils;

import java.util.HashMap;

public class UrlUtils {

    /** The query parameters of the text, as UrlUtil.getUrlParams reads them. */
    public static HashMap<String, String> getParams(String url) {
        return new HashMap<>(UrlUtil.getUrlParams(url));
    }
}
