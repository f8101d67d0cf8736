/*
 * Reads and builds URL query strings. getUrlParams splits the part after the first '?' on '&' into
 * decoded key-value pairs kept in order, and getParamFormUrl looks one key up in that map.
 * makeGetUrl works the other way, encoding the pairs and appending them before any '#' fragment. A
 * value that fails to decode is kept as raw text.
 */
package com.bellalia.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query strings: read them into a map, read one value, append values. */
public class UrlUtil {

    /**
     * The parameters after the first "?" (or of the whole text when it has no "?"), "#" fragment
     * left out, values URL-decoded. A pair without "=" maps to "".
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) return map;
        int q = url.indexOf('?');
        // Without a '?' the whole text is read as a query, so "a=1&b=2" gives a and b.
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) {
                if (q >= 0) map.put(decode(pair), "");
                continue;
            }
            // Only the first '=' splits a pair, so "k=a=b" maps k to "a=b". A later duplicate
            // overwrites an earlier one, so "a=1&a=2" gives a=2.
            map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    public static String getParamFormUrl(String url, String key) {
        return getUrlParams(url).get(key);
    }

    public static String makeGetUrl(String url, String key, String value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key, value);
        return makeGetUrl(url, map);
    }

    /** Appends the pairs (encoded) after "?" or "&", keeping a "#" fragment at the end. */
    public static String makeGetUrl(String url, Map<String, String> params) {
        if (url == null) url = "";
        if (params == null || params.isEmpty()) return url;
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        // A sep of 0 means a separator is already present: "p?" plus x=1 gives "p?x=1". After the
        // first pair, sep becomes '&'.
        if (url.endsWith("?") || url.endsWith("&")) sep = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sep != 0) sb.append(sep);
            sb.append(Uri.encode(e.getKey())).append('=').append(e.getValue() == null ? "" : Uri.encode(e.getValue()));
            sep = '&';
        }
        return sb.append(fragment).toString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
