package com.bellalia.net.response;

import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;

/**
 * DcNet callback that splits on the envelope: onSuccessful only for resultCode 1, with the typed
 * data; onFailure for any other code and for HTTP/IO errors; onFinish always, last. All on the
 * main thread.
 */
public abstract class NormalResponseCallback<T> extends RequestBean.TypeAdapter<T> {

    public abstract void onSuccessful(String body, T data);

    public void onFailure(int code, String msg, String body, ResponseBean<T> responseBean) {
    }

    public void onFinish() {
    }
}
