package com.bellalia.common.async;

import com.bellalia.common.http.HttpException;

/** A screen's side of AsyncTaskManager: the request runs in doInBackground, the result on the main thread. */
public interface OnDataListener {
    void request(int what);

    void request(int what, boolean showDialog);

    Object doInBackground(int what) throws HttpException;

    void onSuccess(int what, Object result);

    void onFailure(int what, int failResultCode, Object errorMsg);

    /** True when the result was handled (e.g. a token code) and onSuccess must not run. */
    boolean onIntercept(int what, Object result);
}
