/*
 * Defines the callback contract that OkHttpUtils drives for each request: onStart before dispatch,
 * then onSuccess, onActionError or onError, then onComplete. The deserialisation Type is fixed at
 * construction and read back through getDataType, and the default error hooks show the server
 * message as a toast.
 */
package com.bellalia.videolink.utils.http;

import android.text.TextUtils;

import com.bellalia.common.utils.ToastUtil;
import com.bellalia.net.bean.ResponseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("all")
public abstract class CommonCallBack<T> {
    private final Type type;

    // 需要子类使用回去子类的泛型类型
    public CommonCallBack() {
        // Reads the first type argument of the direct generic superclass, so this constructor only
        // works for a subclass that names a concrete type, e.g. new CommonCallBack<User>(){...}
        // yields User.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    // 不能使用的时候构造传参
    public CommonCallBack(Type type) {
        this.type = type;
    }

    Type getDataType() {
        return type;
    }

    // 给别人用的回调
    public abstract void onSuccess(T result, int resultCode, String resultMsg);

    public void onError(int statusCode, String resultMsg, String body, ResponseBean<T> responseBean) {
        if (!TextUtils.isEmpty(resultMsg)) {
            ToastUtil.showToast(com.bellalia.videolink.utils.Utils.getContext(), resultMsg);
        }
    }


    public void onActionError(int resultCode, String resultMsg) {
        ToastUtil.showToast(com.bellalia.videolink.utils.Utils.getContext(), resultMsg);
    }

    public void onCacheSuccess(T result, int resultCode, String resultMsg) {
    }

    public void onStart() {
    }

    public void onComplete() {
    }

    public interface SuccessCallBack<T> {
        void onSuccess(T result, int resultCode, String resultMsg);
    }

    public interface ErrorCallBack<T> {
        void onError(int statusCode, String resultMsg, String body, ResponseBean<T> responseBean);
    }

    public interface CompleteCallBack {
        void onComplete();
    }

}
