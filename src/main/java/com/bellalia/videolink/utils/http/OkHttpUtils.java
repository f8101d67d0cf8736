/*
 * Builds one HTTP request through chained calls on a RequestBean.Builder and sends it through
 * DcNet, either with callbacks or as a returned SyncResult. The static factories or the
 * constructor pick the method and URL, then header, params, token, upJson and setCacheControl
 * mutate the same builder, and an execute call sends whatever the builder holds at that moment.
 * Callback responses are parsed into ResultBase: a resultCode of 1 means success and its data is
 * converted with Gson to the callback's Type, and anything else goes to the error hooks.
 */
package com.bellalia.videolink.utils.http;

import android.content.Context;

import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.SimpleResponseCallback;
import com.bellalia.videolink.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.CacheControl;

public class OkHttpUtils {
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PUT = 3;
    private static final int DELETE = 4;
    private static final Gson GSON = new Gson();
    private RequestBean.Builder builder;
    private Context context;

    public OkHttpUtils(String url, int method, Context context) {
        this.context = context;
        // Any value other than 1, 2 or 3 falls through to DELETE, e.g. method 0 builds a DELETE
        // request; there is no static factory for PUT, so it is reachable only through this
        // constructor.
        switch (method) {
            case GET:
                builder = new RequestBean.Builder().setMethod("GET").setUrl(url);
                break;
            case POST:
                builder = new RequestBean.Builder().setMethod("POST").setUrl(url);
                break;
            case PUT:
                builder = new RequestBean.Builder().setMethod("PUT").setUrl(url);
                break;
            case DELETE:
            default:
                builder = new RequestBean.Builder().setMethod("DELETE").setUrl(url);
                break;
        }
    }

    public static OkHttpUtils get(Context context, String url) {
        return new OkHttpUtils(url, GET, context);
    }

    public static OkHttpUtils post(Context context, String url) {
        return new OkHttpUtils(url, POST, context);
    }

    public static OkHttpUtils delete(Context context, String url) {
        return new OkHttpUtils(url, DELETE, context);
    }

    public OkHttpUtils token(String token) {
        // Sends the token four times, under both hyphen and underscore key names, as headers and
        // as parameters.
        return header("access-token", token)
                .header("access_token", token)
                .params("access-token", token)
                .params("access_token", token);
    }

    public OkHttpUtils header(String key, String value) {
        builder.addHeader(key, value);
        return this;
    }

    public OkHttpUtils params(String key, String value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(String key, int value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(String key, long value) {
        builder.putParam(key, value);
        return this;
    }


    public OkHttpUtils params(String key, float value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(String key, double value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(String key, char value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(String key, boolean value) {
        builder.putParam(key, value);
        return this;
    }

    public OkHttpUtils params(Map<String, String> params) {
        // Adds each entry one by one; a null map throws NullPointerException at entrySet.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.putParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    // 已json的形式上传参数
    public OkHttpUtils upJson(Object object) {
        return upJson(GSON.toJson(object));
    }

    // 已json的形式上传参数
    public OkHttpUtils upJson(String json) {
        builder.putParamJson(json);
        return this;
    }

    public <T> OkHttpUtils execute(Class<T> clazz, CommonCallBack.SuccessCallBack<T> back) {
        return execute(clazz, back, null);
    }

    public <T> OkHttpUtils execute(Class<T> clazz, CommonCallBack.SuccessCallBack<T> success, CommonCallBack.ErrorCallBack<T> error) {
        // The Class is passed as the Type, so the wrapper skips the reflective constructor;
        // success must be non-null, error may be null.
        return execute(new CommonCallBack<T>(clazz) {
            @Override
            public void onSuccess(T result, int resultCode, String resultMsg) {
                success.onSuccess(result, resultCode, resultMsg);
            }

            @Override
            public void onError(int statusCode, String resultMsg, String body, ResponseBean<T> responseBean) {
                super.onError(statusCode, resultMsg, body, responseBean);
                if (error != null) {
                    error.onError(statusCode, resultMsg, body, responseBean);
                }
            }
        });
    }

    public <T> OkHttpUtils execute(CommonCallBack<T> back) {
        return loadingExecute(back);
    }

    /**
     * @param type 最终封装成CommonCallBack所需要的Type
     * @param <T>  实体泛型
     * @return 实体外面的一层基类, 包含code msg等
     */
    public <T> SyncResult<T> execute(Type type) {
        // Fields stay at their defaults if the request or parsing throws, since the exception is
        // only printed.
        SyncResult<T> result = new SyncResult<>();
        try {
            ResponseBean<String> responseBean = DcNet.with(context).doSynRequest(builder, new RequestBean.TypeAdapter<String>() {
            });
            // Data is parsed only for resultCode 1; for any other code the result stays unset
            // while code and message are still copied.
            if (responseBean.resultCode == 1) {
                T fromJson = GSON.fromJson(responseBean.data, type);
                result.setResult(fromJson);
            }
            result.setResultCode(responseBean.resultCode);
            result.setResultMsg(responseBean.resultMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public OkHttpUtils setCacheControl(CacheControl cacheControl) {
        builder.setCacheControl(cacheControl);
        return this;
    }

    public <T> OkHttpUtils loadingExecute(final CommonCallBack<T> callBack) {
        // onStart runs on the calling thread before the request is dispatched, so a
        // LoadingCommonCallBack's dialog appears immediately.
        callBack.onStart();
        DcNet.with(context).doAsynRequest(builder, new SimpleResponseCallback<T>() {

            @SuppressWarnings("all")
            @Override
            public void onSuccessful(String body, ResponseBean<T> responseBean) {
                try {
                    ResultBase resultBase = GSON.fromJson(body, ResultBase.class);
                    // A body reporting status 404 is rerouted to onFailure with the localized
                    // network error text, so the callback's onError and its default toast handle
                    // it instead of the result-code branches.
                    if (resultBase.getStatus() == 404) {
                        onFailure(404, Utils.getString(R.string.network_error_tips), body, responseBean);
                        return;
                    }
                    if (resultBase.getResultCode() == 1) {
                        // Converted with the Type fixed when the callback was built, e.g. a body
                        // with resultCode 1 and a user object under data becomes a User for a
                        // CommonCallBack<User>.
                        T result = GSON.fromJson(resultBase.getData(), callBack.getDataType());
                        callBack.onSuccess(result, resultBase.getResultCode(), resultBase.getResultMsg());
                    } else {
                        callBack.onActionError(resultBase.getResultCode(), resultBase.getResultMsg());
                    }
                } catch (Exception e) {
                    // A parse failure, or an exception thrown inside onSuccess or onActionError,
                    // is only printed, so the caller gets no success or error callback for that
                    // response.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String resultMsg, String body, ResponseBean<T> responseBean) {
                callBack.onError(statusCode, resultMsg, body, responseBean);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // onComplete is tied to the library's finish notification, which is what dismisses
                // the dialog of a LoadingCommonCallBack.
                callBack.onComplete();
            }
        });
        return this;
    }
}
