package com.bellalia.common.async;

/** Outcome of a request that answers no data. */
public interface SimpleResultListener {
    void onSuccess();

    void onError(String msg);
}
