package com.bellalia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.bellalia.common.bean.EnvChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The server switchboard. Each environment has a title, an API/H5 base url and a websocket url;
 * the user picks one on the login screens (changeEnvi) and the choice is kept in preferences.
 * The addresses are settings: the system properties bellalia.envi.N (base url of environment N)
 * and bellalia.ws.N (its websocket) point an environment at any server, e.g. one on this machine.
 */
public class AppConfig {
    private static final String PREFS = "bellalia_app_config";
    private static final String KEY_INDEX = "envi_index";

    private static final String[] TITLES = {"正式环境", "测试环境", "调试环境"};
    private static final String[] DEFAULT_URLS = {
            "https://api.bellalia.example", "https://test-api.bellalia.example", "http://dev-api.bellalia.example:8080"};

    /** Production base url and its host. */
    public static final String proEnvi = envUrl(0);
    public static final String proEnviIp = hostOf(proEnvi);

    /** Request timeout in ms (the app sets it before the Application starts its modules). */
    public static int netTimeOut = 15 * 1000;

    /** Used only while no Context is known. */
    private static int curIndex = 0;

    /** The environment in use: base url, title and host. */
    public static class CurIp {
        public final String url;
        public final String title;
        public final String ip;

        CurIp(String url, String title, String ip) {
            this.url = url;
            this.title = title;
            this.ip = ip;
        }
    }

    private static String envUrl(int index) {
        String url = System.getProperty("bellalia.envi." + index, DEFAULT_URLS[index]);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String hostOf(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : Cts.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized int index(Context context) {
        SharedPreferences sp = prefs(context);
        int i = sp == null ? curIndex : sp.getInt(KEY_INDEX, 0);
        return i >= 0 && i < TITLES.length ? i : 0;
    }

    public static String getEnvi() {
        return envUrl(index(null));
    }

    public static String getEnvi(Context context) {
        return envUrl(index(context));
    }

    /** The current base url; the default only when none is set. */
    public static String getEnvi(Context context, String defaultEnvi) {
        String url = envUrl(index(context));
        return TextUtils.isEmpty(url) ? defaultEnvi : url;
    }

    /** Base of the H5 pages: served by the same gateway. */
    public static String getHtmlEnvi() {
        return getEnvi();
    }

    public static boolean isProEnv() {
        return index(null) == 0;
    }

    public static boolean isProEnv(Context context) {
        return index(context) == 0;
    }

    public static CurIp getCurIp() {
        int i = index(null);
        String url = envUrl(i);
        return new CurIp(url, TITLES[i], hostOf(url));
    }

    public static String getWebSocket() {
        int i = index(null);
        String ws = System.getProperty("bellalia.ws." + i);
        if (!TextUtils.isEmpty(ws)) {
            return ws;
        }
        String url = envUrl(i);
        return (url.startsWith("https") ? "wss" : "ws") + url.substring(url.indexOf(':')) + "/websocket";
    }

    public static String[] getAppConfigTitle() {
        return TITLES.clone();
    }

    /** Switches to environment {@code index} (a position in getAppConfigTitle()) and posts EnvChangeEvent. */
    public static void changeEnvi(int index, Context context) {
        if (index < 0 || index >= TITLES.length) {
            return;
        }
        synchronized (AppConfig.class) {
            curIndex = index;
        }
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putInt(KEY_INDEX, index).commit();
        }
        EventBus.getDefault().post(new EnvChangeEvent());
    }

    /** Relative path of the Qiniu upload-token API of a bucket. */
    public static String getQiniuTokenUrlPath(String bucket) {
        return "file/qiniu/nologin/uploadToken/" + bucket;
    }
}
