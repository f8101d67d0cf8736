package com.bellalia.net.response;

import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;

/**
 * DcNet callback that hands over the whole envelope: onSuccessful for every answer the server
 * gives (the caller checks resultCode); onFailure for HTTP/IO errors; onFinish always, last. All
 * on the main thread.
 */
public abstract class SimpleResponseCallback<T> extends RequestBean.TypeAdapter<T> {

    public abstract void onSuccessful(String body, ResponseBean<T> responseBean);

    public void onFailure(int code, String msg, String body, ResponseBean<T> responseBean) {
    }

    public void onFinish() {
    }
}
