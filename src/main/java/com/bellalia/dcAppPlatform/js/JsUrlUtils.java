/*
 * Turns a link that opens a mini app, web page or package into the final url to load, and records
 * the link's parameters in the shared static sMap. getUrl decodes the link and pulls out the page
 * id and parameters. It rebuilds the protocol through processMicroApp2, looks up package and type
 * in LitterAppDao, then hands everything to the common getUrl. The result is scanned by analyPipe
 * for "|name/arg" segments, whose parsed flags also land in sMap, and an ssl_mode flag can finally
 * switch the scheme between http and https. processMicroApp and getParamString build sorted,
 * encoded query strings from a command's public parameters.
 */
package com.bellalia.dcAppPlatform.js;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.UrlUtils;
import com.bellalia.dcAppPlatform.dao.LitterAppDao;
import com.bellalia.dcAppPlatform.js.jsbean.TitleTextBean;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.dcuser.model.data.DcUserDB;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 拿到 url 连接处理好返回
 */
public class JsUrlUtils {

    /**
     * Marker values that analyPipe stores for on/off pipe flags; getUrl compares ssl_mode against
     * them.
     */
    public static final String BOOLE_TRUE  = "boole_true";
    public static final String BOOLE_FALSE = "boole_false";
    /**
     * Keys that analyPipe writes into its result map: the url before the first "|", and the bar
     * title and hide values.
     */
    public static final String    URL       = "url";
    public static final String    BAR_TITLE = "title";
    public static final String    BAR_HIDE  = "hide";
    /**
     * Shared by all callers; getUrl only adds to it, so keys from earlier links stay until a later
     * link overwrites them.
     */
    public static Map<String, String> sMap      = new HashMap<String, String>();
    public static final String PARAM_PROGRESS_MOD_MULTI = "multi";
    /**
     * Created on the first getUrl call and then reused.
     */
    private static LitterAppDao sDao;

    /**
     * The returned string keeps any pipe segments, while the part before them is stored in sMap
     * under "url". sMap gains microAppParam, APPID and httpnew for mini app or web links, or the
     * package start parameters otherwise, then all pipe flags and finally pubParams, which win on
     * equal keys.
     */
    public static String getUrl(Context context, String protocol, boolean isWebReload) {
        boolean httpnew = false;

        String token = DcUserDB.getToken();
        String docid = DcUserDB.getUserId();
        // 未解码的原始链接
        String rawProtocol = protocol;

        try {
            // Only links carrying "param=" are decoded; rawProtocol keeps the encoded form, which
            // processMicroApp2 matches against stored protocols.
            if (protocol.contains("param=")) {
                protocol = URLDecoder.decode(protocol, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // 解码失败时沿用原链接
        }

        String wuid = SharedPreferenceUtil.getString(context, "openId", "");

        String micAppparam = "";

        String page;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> pubParams = new HashMap<String, String>();

        if (protocol.startsWith("microapp://") || com.bellalia.common.utils.JsUrlUtils.isHttpsHTTP(protocol)) {
            String tempPage = protocol.replace("microapp://", "");
            if (tempPage.contains("?") && protocol.startsWith("microapp://")) {
                page = tempPage.substring(0, tempPage.indexOf("?"));
            } else {
                page = tempPage.replace("microapp://", "");
            }

            if (tempPage.contains("microapp_id=") && com.bellalia.common.utils.JsUrlUtils.isHttpsHTTP(protocol)) {
                page = com.bellalia.common.utils.JsUrlUtils.getParamsFirst(tempPage, "microapp_id=");
                httpnew = true;
            }

            String micProtocol = "";
            // The param= and cmd= forms are tried before the microapp-prefixed forms.
            if (tempPage.contains("param=")) {
                micAppparam = com.bellalia.common.utils.JsUrlUtils.getParamlong(tempPage, "param=");
            } else if (tempPage.contains("microappparam=")) {
                micAppparam = com.bellalia.common.utils.JsUrlUtils.getParamlong(tempPage, "microappparam=");
            }
            if (tempPage.contains("param=")) {
                params = com.bellalia.common.utils.JsUrlUtils.getParams2(tempPage, "param=");
            } else if (tempPage.contains("microappparam=")) {
                params = com.bellalia.common.utils.JsUrlUtils.getParams2(tempPage, "microappparam=");
            }
            if (tempPage.contains("cmd=")) {
                micProtocol = com.bellalia.common.utils.JsUrlUtils.getParams(tempPage, "cmd=");
            } else if (tempPage.contains("microappcmd=")) {
                micProtocol = com.bellalia.common.utils.JsUrlUtils.getParams(tempPage, "microappcmd=");
            }
            // These public parameters are merged into sMap after the pipe flags, so they override
            // them.
            pubParams = com.bellalia.common.utils.JsUrlUtils.processPub(context, micProtocol);

            // From here on protocol is the rebuilt app link, or the raw link for web links and for
            // microapp links without "?", and the DAO is queried with it below.
            protocol = processMicroApp2(context, page, params, rawProtocol);

            sMap.put("microAppParam", micAppparam);
            sMap.put("APPID", page);
            sMap.put("httpnew", httpnew + "");

        } else if (com.bellalia.common.utils.JsUrlUtils.isPackageStart(protocol)) {
            Map<String, String> temp = UrlUtils.getParams(protocol);
            sMap.putAll(temp);
        }

        if (sDao == null) {
            sDao = new LitterAppDao();
        }
        LitterAppEntity litterApp = sDao.queryByProtocol(protocol);
        String pack = null, type = null;
        if (litterApp != null) {
            pack = litterApp.pack;
            type = litterApp.type;
        }

        // pack and type stay null when no stored app matches the protocol.
        String url = com.bellalia.common.utils.JsUrlUtils.getUrl(context, protocol, isWebReload, docid, wuid, token, pack, type);
        Map<String, String> temps = analyPipe(url);
        sMap.putAll(temps);
        sMap.putAll(pubParams);
        // 看解析是否打开ssl (this link's own pipe, parsed to boole_true or boole_false)
        if (temps.get("ssl_mode") != null) {
            if (!TextUtils.isEmpty(url) && url.startsWith("http://") && BOOLE_TRUE.equals(temps.get("ssl_mode"))) {
                url = url.replaceFirst("http://", "https://");
            }
            if (!TextUtils.isEmpty(url) && url.startsWith("https://") && BOOLE_FALSE.equals(temps.get("ssl_mode"))) {
                url = url.replaceFirst("https://", "http://");
            }
        }
        return url;
    }

    /**
     * @param context
     *            上下文
     * @param page
     *            connectApp后,接的应用
     * @param cmd
     *            命令集
     * @return 最终连接
     */
    public static String processMicroApp(Context context, String page, String cmd) {
        // Builds the stored app's protocol plus the command's public parameters as a sorted query;
        // e.g. protocol "app/x?a=1" with params {c=3, b=2} gives "app/x?a=1&b=2&c=3". Returns ""
        // when cmd is null or yields no parameters, even if the app exists.
        LitterAppEntity entity = new LitterAppDao().queryByAppId(page);

        String appPame = "";
        String protocol = "";

        if (entity != null) {
            appPame = entity.protocol;
        }

        if (TextUtils.isEmpty(appPame)) {
            appPame = "";
        }

        if (cmd != null) {
            try {
                HashMap<String, String> params = com.bellalia.common.utils.JsUrlUtils.processPub(context, cmd);
                String param = "";
                param = getParamString(params);

                if (param != null && !"".equals(param)) {
                    if (appPame.contains("?")) {
                        protocol = appPame + "&" + param;
                    } else {
                        protocol = appPame + "?";
                        protocol = protocol + param;
                    }
                }

            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        return protocol;
    }

    /**
     * Web links, and microapp links without "?", are returned unchanged, because the test reads as
     * A || (B && C). Values are UTF-8 encoded but keys are not. The first value containing "?"
     * goes first and the rest follow in HashMap order, e.g. protocol "pages/a" with {q="x y"}
     * gives "pages/a?q=x+y". An empty projectUrl yields "" unless the protocol lookup finds an
     * entity with appParam.
     */
    public static String processMicroApp2(Context context, String page, Map<String, String> params, String projectUrl) {
        LitterAppDao dao = new LitterAppDao();
        LitterAppEntity entity = dao.queryByAppId(page);
        LitterAppEntity urlEntity = dao.queryByProtocol(projectUrl);
        String appPame = "";
        String paramStr = "";
        String param = "";

        if (!TextUtils.isEmpty(projectUrl)) {
            if (com.bellalia.common.utils.JsUrlUtils.isHttpsHTTP(projectUrl) || projectUrl.startsWith("microapp") && !projectUrl.contains("?")) {
                return projectUrl;
            }

            if (entity != null) {
                appPame = entity.protocol;
            }
            if (TextUtils.isEmpty(appPame)) {
                appPame = "";
            }

            if (params != null) {
                try {
                    // 值中带 "?" 的参数放在最前面
                    for (String key : params.keySet()) {
                        String tp = params.get(key);
                        String tempParam = key + "=" + URLEncoder.encode(tp,"UTF-8");
                        if (tp.contains("?")) {
                            param += tempParam;
                            // The key is removed so the second loop does not append it again, and
                            // the break ends this loop right after the removal.
                            params.remove(key);
                            break;
                        }
                    }
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        String tmp = key + "=" + URLEncoder.encode(value,"UTF-8");
                        if (tmp != null && !"".equals(tmp)) {
                            if (TextUtils.isEmpty(param))
                                param += tmp;
                            else
                                param += "&" + tmp;
                        }
                    }

                    // Empty params leave paramStr empty rather than the bare app protocol, unlike
                    // the null case below.
                    if (param != null && !"".equals(param)) {
                        if (appPame.contains("?")) {
                            appPame = appPame + "&" + param;
                        } else {
                            appPame = appPame + "?";
                            appPame = appPame + param;
                        }
                        paramStr = appPame;
                    } else {
                        paramStr = "";
                    }
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                paramStr = appPame;
            }
        }

        try {
            // The stored appParam is encoded as one token, so its "=" and "&" become %3D and %26.
            // It is appended to appPame, which already carries the params built above, and the
            // result replaces paramStr.
            if (urlEntity != null && !TextUtils.isEmpty(urlEntity.appParam)) {
                String mArg = "";
                try {
                     mArg = URLEncoder.encode(urlEntity.appParam, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (mArg != null && !"".equals(mArg)) {
                    if (appPame.contains("?")) {
                        paramStr = appPame + "&" + mArg;
                    } else {
                        paramStr = appPame + "?";
                        paramStr = paramStr + mArg;
                    }
                }
            }
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }

        return paramStr;
    }

    /**
     * Example: {b=2, a=1} gives "a=1&b=2"; URLEncodedUtils also form-encodes keys and values.
     */
    public static String getParamString(HashMap<String, String> params) {
        return URLEncodedUtils.format(getParamsList(params), "UTF-8");
    }

    /**
     * Orders the pairs by key; the inner scan finds each key's entry, so the cost grows with the
     * square of the map size.
     */
    protected static List<BasicNameValuePair> getParamsList(HashMap<String, String> params) {
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
        List<String> keyList = new ArrayList<String>();
        for (@SuppressWarnings("rawtypes")
        Map.Entry entry : params.entrySet()) {
            keyList.add((String) entry.getKey());
        }
        Collections.sort(keyList);
        for (String key : keyList) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (key.equals(entry.getKey())) {
                    lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }
        return lparams;
    }

    /** 管道符类型 */
    public static enum Pipe {
        progress_mod("progress_mod"), bar("bar"), ssl_mode("ssl_mode");

        private String pipe;

        Pipe(String pipe) {
            this.pipe = pipe;
        }

        public String getPipe() {
            return pipe;
        }
    }

    /**
     * Matches a "|" and the run after it up to the next "|" or ".", so "|bar/title=v1.2" yields
     * only "bar/title=v1".
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("\\|([^\\||.]+)");

    /**
     * One entry per Pipe constant, in declaration order.
     */
    private static ArrayList<String> getAllPips() {
        ArrayList<String> allPips = new ArrayList<>();
        for (int i = 0; i < Pipe.values().length; i++) {
            allPips.add(Pipe.values()[i].getPipe());
        }
        return allPips;
    }

    /** 解析管道符参数 */
    public static Map<String, String> analyPipe(String url) {
        boolean isContainPipe = false;
        for (String s : getAllPips()) {
            if (url.contains(s)) {
                isContainPipe = true;
                break;
            }
        }

        Map<String, String> params = new HashMap<>();

        if (isContainPipe) {
            String[] split = url.split("\\|");
            Matcher matcher = TAG_PATTERN.matcher(url);
            params.put(URL, split[0]);

            while (matcher.find()) {
                String tag = matcher.group();
                // 去掉"|",剩下有用的值
                tag = tag.replaceFirst("\\|", "");
                // 按 '/' 分割
                String[] value = tag.split("/");
                String cmd;

                cmd = value[0];
                if (TextUtils.equals(cmd, Pipe.progress_mod.getPipe())) {
                    // "progress_mod/multi" is stored as on; a bare "progress_mod" or any other
                    // argument is stored as off.
                    if (value.length > 1 && TextUtils.equals(value[1], PARAM_PROGRESS_MOD_MULTI)) {
                        params.put(Pipe.progress_mod.getPipe(), BOOLE_TRUE);
                    } else {
                        params.put(Pipe.progress_mod.getPipe(), BOOLE_FALSE);
                    }
                } else if (TextUtils.equals(cmd, Pipe.bar.getPipe())) {

                    if (value.length > 1) {
                        String key;
                        String[] strings;
                        // Every "/" part, including the leading "bar", is split on "=", and only
                        // the title and hide keys are used. A title also posts a TitleTextBean on
                        // the default EventBus for its subscribers.
                        for (String item : value) {
                            strings = item.split("=");
                            key = strings[0];
                            switch (key) {
                            case BAR_TITLE:
                                if (strings.length > 1) {
                                    params.put(key, strings[1]);

                                    TitleTextBean bean = new TitleTextBean();
                                    bean.title = strings[1];
                                    EventBus.getDefault().post(bean);
                                }
                                break;
                            case BAR_HIDE:
                                if (strings.length > 1) {
                                    params.put(BAR_HIDE, strings[1]);
                                }
                                break;
                            }
                        }

                    }
                } else if (TextUtils.equals(cmd, Pipe.ssl_mode.getPipe())) {
                    // "ssl_mode" with no argument stores nothing, so getUrl leaves the scheme as
                    // is; "default" or "ssl" mean on, and any other argument means off.
                    if (value.length > 1) {
                        if (value.length > 1 && (TextUtils.equals(value[1], "default") || TextUtils.equals(value[1], "ssl"))) {
                            params.put("ssl_mode", BOOLE_TRUE);
                        } else {
                            params.put("ssl_mode", BOOLE_FALSE);
                        }
                    }
                }
            }
        } else {
            params.put(URL, url);
        }
        return params;
    }

}
