package com.bellalia.common.qiniu;

import android.text.TextUtils;

/** A Qiniu upload token and the domain its files are served from; empty when the server gave none. */
public class QiNiuTokenData {

    private final String token;
    private final String domain;

    public QiNiuTokenData() {
        this(null, null);
    }

    public QiNiuTokenData(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public boolean isOk() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }
}
