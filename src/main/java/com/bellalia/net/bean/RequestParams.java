/*
 * Collects params and headers with the same null rules as RequestBean.Builder, so they can be
 * merged into a request later.
 */
package com.bellalia.net.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params and headers gathered apart from a request, handed to RequestBean.Builder.setParams.
 */
public class RequestParams {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Package-private so that RequestBean.Builder.setParams can read them directly.
         */
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder putParam(String key, Object value) {
            if (key != null) {
                params.put(key, value == null ? "" : String.valueOf(value));
            }
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (key != null) {
                headers.put(key, value == null ? "" : value);
            }
            return this;
        }
    }
}
