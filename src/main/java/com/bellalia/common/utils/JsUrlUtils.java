package com.bellalia.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.AppConfig;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.dcuser.model.data.DcUserDB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Classifies the protocols of QR codes, pushes and light apps, reads their parameters, and turns a
 * protocol into the url a WebView opens. Schemes: http(s)://, lightapp(s):// (light app pages over
 * http(s)), microapp:// (micro apps), app:// (in-app commands; app://webview opens a page),
 * process:// (processes), local:// (installed apps), and a bare Java class name (a native screen).
 */
public class JsUrlUtils {

    private static final Pattern CLASS_NAME = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_$]*)+([?].*)?$");

    /** The protocol trimmed, its scheme in lower case. */
    public static String getProcol(String protocol) {
        if (protocol == null) return "";
        String p = protocol.trim();
        int sep = p.indexOf("://");
        if (sep > 0) p = p.substring(0, sep).toLowerCase(Locale.ROOT) + p.substring(sep);
        return p;
    }

    private static boolean starts(String s, String prefix) {
        return s != null && s.trim().toLowerCase(Locale.ROOT).startsWith(prefix);
    }

    public static boolean isHttpsHTTP(String s) {
        return starts(s, "http://") || starts(s, "https://");
    }

    public static boolean isWeb(String s) {
        return starts(s, "app://webview");
    }

    public static boolean isLitterApp(String s) {
        return starts(s, "lightapp://") || starts(s, "lightapps://");
    }

    public static boolean isAppMicro(String s) {
        return starts(s, "microapp://");
    }

    public static boolean isApp(String s) {
        return starts(s, "app://");
    }

    public static boolean isProcess(String s) {
        return starts(s, "process://");
    }

    public static boolean isLocalApp(String s) {
        return starts(s, "local://");
    }

    /** A bare class name (optionally with a query): a native screen of this app. */
    public static boolean isPackageStart(String s) {
        return s != null && !s.contains("://") && CLASS_NAME.matcher(s.trim()).matches();
    }

    /** Whether a light app's kind (its "pack") is a native app screen. */
    public static boolean isAppNew(String pack) {
        return "app".equals(pack);
    }

    /** The value after key (e.g. "cmd="), up to the next "&"; "" when absent. */
    public static String getParams(String protocol, String key) {
        if (protocol == null || key == null) return "";
        int at = protocol.indexOf(key);
        if (at < 0) return "";
        String rest = protocol.substring(at + key.length());
        int amp = rest.indexOf('&');
        return amp >= 0 ? rest.substring(0, amp) : rest;
    }

    /** The value after the first occurrence of key, up to "&" or "#". */
    public static String getParamsFirst(String protocol, String key) {
        String v = getParams(protocol, key);
        int hash = v.indexOf('#');
        return hash >= 0 ? v.substring(0, hash) : v;
    }

    /** Everything after key, decoded: a JSON parameter that may itself hold "&". */
    public static String getParamlong(String protocol, String key) {
        if (protocol == null || key == null) return "";
        int at = protocol.indexOf(key);
        if (at < 0) return "";
        return decode(protocol.substring(at + key.length()));
    }

    /** The parameter after key read into a map: a JSON object, else "a=b&c=d". */
    public static Map<String, String> getParams2(String protocol, String key) {
        Map<String, String> map = new HashMap<>();
        String value = getParamlong(protocol, key);
        if (TextUtils.isEmpty(value)) return map;
        try {
            JSONObject json = JSON.parseObject(value);
            if (json != null) {
                for (String k : json.keySet()) map.put(k, json.getString(k));
                return map;
            }
        } catch (Exception ignored) {
            // not JSON: read it as a query below
        }
        map.putAll(UrlUtil.getUrlParams("?" + value));
        return map;
    }

    /**
     * The public parameters a micro app asks for (cmd: names separated by "," "|" or ";"), with the
     * current values: token, userId (also openId/docid), companyId (also enterpriseId), appVersion,
     * deviceId. Unknown names are left out.
     */
    public static HashMap<String, String> processPub(Context context, String cmd) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(cmd)) return map;
        for (String name : cmd.split("[,|;]")) {
            String n = name.trim();
            String value;
            switch (n) {
                case "token":
                case "access_token":
                    value = DcUserDB.getToken();
                    break;
                case "userId":
                case "openId":
                case "docid":
                    value = DcUserDB.getUserId();
                    break;
                case "companyId":
                case "enterpriseId":
                    value = context == null ? null : UserInfo.getInstance(context).getCompanyId();
                    break;
                case "appVersion":
                    value = context == null ? null : DeviceInfoUtil.getVersionName(context);
                    break;
                case "deviceId":
                    value = context == null ? null : DeviceInfoUtil.getDeviceId(context);
                    break;
                default:
                    value = null;
            }
            if (value != null) map.put(n, value);
        }
        return map;
    }

    /**
     * The url a WebView opens for the protocol: app://webview?url=X is the page X; lightapp:// becomes http://,
     * lightapps:// https://;
     * an http(s) url of a light app ("lightapp"/"http" pack) gets the user's access_token, userId and
     * openId (wuid) unless it has them. Other protocols come back unchanged.
     */
    public static String getUrl(Context context, String protocol, boolean isWebReload, String docid, String wuid,
                                String token, String pack, String type) {
        if (TextUtils.isEmpty(protocol)) return "";
        String url = protocol.trim();
        if (isWeb(url) && url.contains("url=")) url = getParamlong(url, "url=").trim();
        if (starts(url, "lightapps://")) {
            url = "https://" + url.substring("lightapps://".length());
        } else if (starts(url, "lightapp://")) {
            url = "http://" + url.substring("lightapp://".length());
        }
        if (!isHttpsHTTP(url) || !("lightapp".equals(pack) || "http".equals(pack))) return url;
        Map<String, String> add = new HashMap<>();
        Map<String, String> has = UrlUtil.getUrlParams(url.contains("?") ? url : "");
        if (!TextUtils.isEmpty(token) && !has.containsKey("access_token")) add.put("access_token", token);
        if (!TextUtils.isEmpty(docid) && !has.containsKey("userId")) add.put("userId", docid);
        if (!TextUtils.isEmpty(wuid) && !has.containsKey("openId")) add.put("openId", wuid);
        return UrlUtil.makeGetUrl(url, add);
    }

    /** Whether a bare light-app address is served over https: when the app's server is. */
    public static boolean getUrlWorkMine(Context context, String protocol, String pack) {
        return starts(AppConfig.getEnvi(), "https://");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
