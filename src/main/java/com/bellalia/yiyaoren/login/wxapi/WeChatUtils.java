/*
 * Static helpers for WeChat login and payment. getIWXAPI creates and registers one cached SDK
 * handle, and the three request methods send a login code to backend endpoints through DcNet and
 * answer asynchronously through the caller's callback. startWXPay hands an order to PayManager on
 * a background thread, and genPackageSign2 with getMessageDigest builds an uppercase MD5 hex
 * signature.
 */
package com.bellalia.yiyaoren.login.wxapi;

import android.app.Application;
import android.content.Context;

import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaoren.login.response.GetWeChatStatusResponse;
import com.bellalia.yiyaoren.login.response.LoginResponse;
import com.bellalia.yiyaorencommon.pay.PayManager;
import com.bellalia.yiyaorencommon.pay.PayOrderResponse;
import com.bellalia.yiyaorencommon.utils.CommonInfoUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

public class WeChatUtils {

    private static IWXAPI mWxApi;

    /**
     * 获取已注册的微信API实例
     */
    public static IWXAPI getIWXAPI(Context context) {
        String appId = CommonInfoUtils.getWXAppid();
        // The handle is created and registered with the app id only once, using the Context of the
        // first call; later calls return it and ignore their own Context.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, appId);
            mWxApi.registerApp(appId);
        }
        return mWxApi;
    }

    /**
     * Sends code and appid as GET parameters with userType 16; the result arrives later in
     * callback, so this method returns before the request finishes.
     */
    public static void getWeChatStatus(String code, String appid, NormalResponseCallback<GetWeChatStatusResponse.DataBean> callback) {
        Application application = DApplicationLike.app;
        RequestParams.Builder params = new RequestParams.Builder();
        params.putParam("code", code);
        params.putParam("appid", appid);
        params.putParam("userType", String.valueOf(16));

        RequestBean.Builder request = new RequestBean.Builder()
                .setParams(params).setMethod(RequestBean.Method.GET);
        request.setUrl("health/user/nologin/getWeChatStatus");

        DcNet.with(application).doAsynRequest(request, callback);
    }

    /**
     * Posts the login code, app id, telephone, device model and device serial to the
     * unBindAndBindNew endpoint; the LoginResponse comes back asynchronously through callback.
     */
    public static void bindByWeChat(String code, String telephone, NormalResponseCallback<LoginResponse> callback) {
        Application application = DApplicationLike.app;
        RequestParams.Builder params = new RequestParams.Builder();
        params.putParam("code", code);
        params.putParam("appid", CommonInfoUtils.getWXAppid());
        params.putParam("telephone", telephone);
        params.putParam("model", "android");
        params.putParam("serial", SystemUtils.getDeviceId(application));
        params.putParam("userType", String.valueOf(16));

        RequestBean.Builder request = new RequestBean.Builder()
                .setParams(params).setMethod(RequestBean.Method.POST)
                .setUrl("health/user/nologin/unBindAndBindNew");

        DcNet.with(application).doAsynRequest(request, callback);
    }

    /**
     * Same parameters as bindByWeChat, posted to the loginByWeChat endpoint instead.
     */
    public static void registerByWeChat(String code, String telephone, NormalResponseCallback<LoginResponse> callback) {
        Application application = DApplicationLike.app;
        RequestParams.Builder params = new RequestParams.Builder();
        params.putParam("code", code);
        params.putParam("appid", CommonInfoUtils.getWXAppid());
        params.putParam("telephone", telephone);
        params.putParam("model", "android");
        params.putParam("serial", SystemUtils.getDeviceId(application));
        params.putParam("userType", String.valueOf(16));

        RequestBean.Builder request = new RequestBean.Builder()
                .setParams(params).setMethod(RequestBean.Method.POST)
                .setUrl("health/user/nologin/loginByWeChat");

        DcNet.with(application).doAsynRequest(request, callback);
    }

    /**
     * Runs PayManager.payByWeChat on a new thread so the caller's thread is not held; the listener
     * takes no action on success or failure, so no outcome reaches the caller.
     */
    public static void startWXPay(Context context, PayOrderResponse.DataBean request) {
        Runnable payThread = new Runnable() {

            @Override
            public void run() {
                PayManager.getInstance(context).payByWeChat(request, new PayManager.PayListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
        };
        Thread payTherad = new Thread(payThread);
        payTherad.start();
    }

    /**
     * Joins name=value& for each pair in list order, with no sorting, then appends key= and the
     * WeChat app id: for [(a,1),(b,2)] the hashed text is a=1&b=2&key= followed by the app id, and
     * an empty list hashes only the key part.
     */
    public static String genPackageSign2(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(CommonInfoUtils.getWXAppid());


        return getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * Hashes buffer with MD5 and writes each of the 16 digest bytes as two lowercase hex digits,
     * high nibble first, giving 32 characters; any exception yields null.
     */
    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before shifting, so the mask keeps only four
                // bits: byte 0xFF becomes -1, -1 >>> 4 is 0x0FFFFFFF, and & 0xf gives 15, the
                // digit f.
                hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hexChars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return null;
        }
    }
}
