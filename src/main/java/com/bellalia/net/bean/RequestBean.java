/*
 * A Builder collects the parts of a request and build() freezes them into a RequestBean, which
 * DcNet reads to place params, headers and body. TypeAdapter carries the expected data type
 * through an anonymous subclass and is read once per request.
 */
package com.bellalia.net.bean;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;

/**
 * One request for DcNet: method, url (relative to AppConfig's server or absolute), form/query
 * params, headers and an optional raw body (JSON by default).
 */
public class RequestBean {

    public static final class Method {
        public static final String GET = "GET";
        public static final String POST = "POST";
        public static final String DELETE = "DELETE";
        public static final String PUT = "PUT";
    }

    public final String url;
    public final String method;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final String bodyContentType;
    public final String body;
    public final CacheControl cacheControl;

    /**
     * The maps are copied, so later builder changes do not reach a built bean. LinkedHashMap keeps
     * insertion order, which becomes the order in the query or form.
     */
    private RequestBean(Builder b) {
        url = b.url;
        method = b.method;
        params = new LinkedHashMap<>(b.params);
        headers = new LinkedHashMap<>(b.headers);
        bodyContentType = b.bodyContentType;
        body = b.body;
        cacheControl = b.cacheControl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String url = "";
        private String method = Method.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String bodyContentType;
        private String body;
        private CacheControl cacheControl;

        public Builder setUrl(String url) {
            this.url = url == null ? "" : url;
            return this;
        }

        public Builder setMethod(String method) {
            // Upper-cased because DcNet compares "GET", "HEAD" and "DELETE" exactly, so "post"
            // becomes "POST". A null method resets to GET.
            this.method = method == null ? Method.GET : method.toUpperCase();
            return this;
        }

        public Builder putParam(String key, Object value) {
            if (key != null) {
                // A null key is ignored and a null value is sent as "". Other values go through
                // String.valueOf, so 3 gives "3". Putting the same key again replaces its value.
                params.put(key, value == null ? "" : String.valueOf(value));
            }
            return this;
        }

        /** The JSON text is sent as the request body. */
        public Builder putParamJson(String json) {
            return setRequestBody("application/json; charset=utf-8", json);
        }

        public Builder putParamJson(JSONObject json) {
            // A null JSONObject still sets an empty raw body, so the params then go to the query
            // rather than to a form.
            return putParamJson(json == null ? null : json.toJSONString());
        }

        public Builder setRequestBodyString(String json) {
            return putParamJson(json);
        }

        public Builder setRequestBody(String contentType, String content) {
            this.bodyContentType = contentType;
            this.body = content == null ? "" : content;
            return this;
        }

        public Builder setParams(RequestParams.Builder paramsBuilder) {
            if (paramsBuilder != null) {
                // Merged into what the builder already holds; on equal keys, the RequestParams
                // value wins.
                params.putAll(paramsBuilder.params);
                headers.putAll(paramsBuilder.headers);
            }
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (key != null) {
                headers.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        public RequestBean build() {
            return new RequestBean(this);
        }
    }

    /**
     * Captures the type of {@code data}: subclass it with a concrete type argument
     * ({@code new TypeAdapter<List<X>>(){}}). Both response callbacks are TypeAdapters.
     */
    public abstract static class TypeAdapter<T> {
        /**
         * Takes the first type argument of the nearest parameterized superclass; for example, an
         * anonymous NormalResponseCallback<List<Item>> gives List<Item>. With none in the chain it
         * gives Object, which DcNet reads as fastjson's raw value.
         */
        public Type getType() {
            Class<?> c = getClass();
            while (c != null && c.getSuperclass() != null) {
                Type s = c.getGenericSuperclass();
                if (s instanceof ParameterizedType) {
                    return ((ParameterizedType) s).getActualTypeArguments()[0];
                }
                c = c.getSuperclass();
            }
            return Object.class;
        }
    }
}
