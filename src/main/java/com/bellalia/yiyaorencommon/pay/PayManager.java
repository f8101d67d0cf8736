/*
 * Process-wide singleton around WeChat Open SDK payment. The constructor takes an app id from
 * shared preferences, falling back to CommonInfoUtils.getWXAppid(), then creates and registers the
 * static IWXAPI once. payByWeChat stores the caller's listener in a static field, copies the order
 * fields into a PayReq and sends it. WeChat's result comes back later through the static onResp,
 * which reports to whichever listener was stored last.
 */
package com.bellalia.yiyaorencommon.pay;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.yiyaorencommon.utils.CommonInfoUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayManager {


    private static volatile PayManager instance;
    public final static String PAY_APPID = "pay_appid";
    private static IWXAPI mWxApi;
    private static PayListener wxPayListener;

    private PayManager(Context context) {
        String appId;
        String envi = AppConfig.getEnvi(context, AppConfig.proEnvi);
        appId = SharedPreferenceUtil.getString(context, PAY_APPID, "");
        if (TextUtils.isEmpty(appId)) {
            if (envi.contains(AppConfig.proEnviIp)) {
                appId = CommonInfoUtils.getWXAppid();
            } else {
                appId = CommonInfoUtils.getWXAppid();
            }
        }
        // mWxApi is static, so the first context and app id win even if the constructor runs
        // again.
        if (mWxApi==null){
            mWxApi = WXAPIFactory.createWXAPI(context, appId);
            mWxApi.registerApp(appId);
        }
    }

    public IWXAPI getIWXAPI(){
        return mWxApi;
    }
    public static PayManager getInstance(Context context) {
        // Double-checked locking on a volatile field. Only the first caller's context is used, and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager(context);
                }
            }
        }
        return instance;
    }

    public boolean payByWeChat(PayOrderResponse.DataBean requestInfo, PayListener listener) {

        // The listener is stored before the null check so that the failure below reaches it. It
        // replaces any earlier payment's listener.
        wxPayListener = listener;
        if (requestInfo != null) {

            PayReq request = new PayReq();

            request.appId = requestInfo.appid;
            request.nonceStr = requestInfo.noncestr;
            request.packageValue = requestInfo.packageValue;
            request.partnerId = requestInfo.partnerid;
            request.prepayId = requestInfo.prepayid;
            request.timeStamp = requestInfo.timestamp;
            request.sign = requestInfo.sign;
            // The result of checkArgs is not used; the request is sent either way.
            request.checkArgs();


            // A true return means the request was handed to WeChat, not that payment succeeded.
            // The outcome arrives through onResp.
            return mWxApi.sendReq(request);
        }else {
            if (wxPayListener != null) {
                wxPayListener.onFailure(new Exception("requestInfo is null"));
            }
            return false;
        }
    }

    public static void onResp(BaseResp baseResp) {
        // With no listener registered, the response is dropped.
        if (wxPayListener == null){
            return ;
        }
        // Only errCode 0 counts as success. Any other code becomes a failure carrying errStr as
        // the message.
        if (baseResp.errCode == 0) {
            wxPayListener.onSuccess();
        } else {
            wxPayListener.onFailure(new Exception(baseResp.errStr));
        }
    }

    public static PayListener getPayListener() {
        return wxPayListener;
    }

    public static void setPayListener(PayListener wxPayListener) {
        PayManager.wxPayListener = wxPayListener;
    }


    public interface PayListener {

        void onSuccess();

        void onFailure(Exception e);
    }
}
