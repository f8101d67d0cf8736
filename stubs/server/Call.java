/*
 * Part of the app's server stand-in (see AppServer): one request, its parameters and its user, and the answers
 * in the envelope the app's callers read.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Call {
    /** Thrown by me() when the request carries no known token: the frame answers 1030101 (the app logs out). */
    public static final class NotLoggedIn extends RuntimeException {
    }

    /** A body that is not JSON (a file). */
    public static final class Bytes {
        final byte[] bytes;
        final String type;

        public Bytes(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    public final AppServer server;
    public final HttpExchange exchange;
    public final String method;
    /** Query, form fields and the fields of a JSON object body, in one object (the body's win). */
    public final JSONObject params = new JSONObject(true);
    /** The raw body. */
    public final byte[] raw;
    /** A JSON array body, or null. */
    public final JSONArray array;
    /** The HTTP status of the answer (200 unless a handler sets another). */
    public int status = 200;
    private final List<String> args;

    Call(AppServer server, HttpExchange exchange, List<String> args) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.args = args;
        method = exchange.getRequestMethod();
        readForm(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            raw = out.toByteArray();
        }
        String type = header("Content-Type");
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JSONArray a = null;
        if (type != null && (type.contains("multipart/") || type.contains("octet-stream"))) {
            // a file, or the files and fields of a multipart body: the handler reads raw
        } else if (text.startsWith("{")) {
            params.putAll(JSON.parseObject(text));
        } else if (text.startsWith("[")) {
            a = JSON.parseArray(text);
        } else if (!text.isEmpty()) {
            readForm(text);
        }
        array = a;
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The i-th value taken by a "*" (or the rest taken by "**") of the pattern. */
    public String arg(int i) {
        return args.get(i);
    }

    public String param(String name) {
        return params.getString(name);
    }

    /** The first of the names that has a non-empty value, or null. */
    public String param(String... names) {
        for (String n : names) {
            String v = params.getString(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    public int intParam(String name, int otherwise) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? otherwise : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The token the request carries (header or parameter), or null. */
    public String token() {
        for (String h : new String[]{"access-token", "access_token", "accessToken", "token"}) {
            String v = header(h);
            if (v != null && !v.isEmpty()) return v;
        }
        return param("access_token", "accessToken", "access-token", "token");
    }

    /** The user of the request's token, or null. */
    public JSONObject user() {
        return Users.byToken(server, token());
    }

    /** The user of the request's token; without one the request is answered with 1030101. */
    public JSONObject me() {
        JSONObject u = user();
        if (u == null) throw new NotLoggedIn();
        return u;
    }

    public int myId() {
        return me().getIntValue("userId");
    }

    public static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("resultCode", code);
        o.put("resultMsg", msg);
        o.put("data", data);
        return o;
    }

    public JSONObject ok(Object data) {
        return envelope(1, "成功", data);
    }

    public JSONObject ok() {
        return ok(null);
    }

    public JSONObject fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** A failed answer with the usual code 0. */
    public JSONObject fail(String msg) {
        return fail(0, msg);
    }

    /**
     * One page of the list, as asked by the request's page parameters (pageNo/pageNum/page/currentPage and
     * pageSize/size/rows; 1 and 20 when absent): data and page.pageData hold the rows, page the counts.
     */
    public JSONObject page(List<?> rows) {
        int no = Math.max(1, intParam(firstName("pageNo", "pageNum", "page", "currentPage", "pageIndex"), 1));
        int size = Math.max(1, intParam(firstName("pageSize", "size", "rows", "limit"), 20));
        int from = Math.min(rows.size(), (no - 1) * size);
        List<?> part = rows.subList(from, Math.min(rows.size(), from + size));
        JSONObject page = new JSONObject(true);
        page.put("pageNo", no);
        page.put("pageSize", size);
        page.put("totalCount", rows.size());
        page.put("pageCount", (rows.size() + size - 1) / size);
        page.put("pageData", new JSONArray(new java.util.ArrayList<>(part)));
        JSONObject o = ok(page.get("pageData"));
        o.put("page", page);
        return o;
    }

    private String firstName(String... names) {
        for (String n : names) {
            if (params.containsKey(n)) return n;
        }
        return names[0];
    }
}
