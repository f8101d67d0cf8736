package com.bellalia.dcAppPlatform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.bellalia.common.compat.GsonHttpResponseHandler;
import com.bellalia.common.compat.MyHttpClient;
import com.bellalia.common.compat.MyRequestParams;
import com.bellalia.common.media.config.AppConfig;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcAppPlatform.app.DcAppPlatformAppLike;
import com.bellalia.dcAppPlatform.app.ReceiverUtils;
import com.bellalia.dcAppPlatform.entity.ActivitySigned;
import com.bellalia.dcAppPlatform.entity.ScanData;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Map;

public class QRCodeProcess {
    /**
     * Filled by getArgs and sent by appHttpproxy's post; getArgs replaces it with a new map each
     * time.
     */
    public static Map<String, String> mParams;

    public static void executeQR(String url, Context mContext, String result, boolean scanResult) {
        // Payloads with this prefix return at once. An empty or null url falls through to
        // ReceiverUtils.scan.
        if (!TextUtils.isEmpty(url) && url.startsWith("com.bellalia.dgroupdoctorcompany|")){
            return;
        }

        ReceiverUtils.scan(mContext, handler, url, scanResult, result);
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that first loads
     * the class; it is the message target given to ReceiverUtils.scan and wxQrScanning.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    protected void executeTask(String result, Context mContext) {
    }

    public static void appHttpproxy(String[] urlCodes, Context mContext) {
        if (urlCodes.length < 2) {
            return;
        }
        String url = getUrl(urlCodes[1]);
        // This must run before the post, because it rebuilds the static mParams that the request
        // sends.
        getArgs(urlCodes[1]);
        // the post carries the user's token: it goes only to the app's own server
        if (!com.bellalia.common.AppConfig.getCurIp().ip.equalsIgnoreCase(Uri.parse(AppConfig.getUrl(url, AppConfig.TYPE_API)).getHost())) {
            // On a host mismatch, an Activity context shows the failure toast and is finished; any
            // other context just returns.
            if (mContext instanceof Activity) {
                ToastUtil.showToast(mContext, "签到失败");
                ((Activity) mContext).finish();
            }
            return;
        }



        new HttpManager().post(mContext, url, ActivitySigned.class, mParams,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result t) {
                        try {
                            // resultMsg is a JSON string parsed again into ActivitySigned, and its
                            // detailMsg becomes the toast text. A null parse result gives a null
                            // toast.
                            final ActivitySigned activitySigned = GsonUtil.getGson().fromJson(
                                    t.resultMsg, ActivitySigned.class);
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(mContext, activitySigned != null ? activitySigned.detailMsg : null);
                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(mContext, "签到失败");
                                    }
                                });
                            }
                        }
                        // The Activity is finished whether parsing succeeded or failed.
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> ts) {

                    }

                    @Override
                    public void onFailure(Exception e, String msg, int errorCode) {
                        // Only Activity contexts report the failure; for other contexts nothing is
                        // shown.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(mContext, "签到失败");
                                    ((Activity) mContext).finish();
                                }
                            });
                        }
                    }
                }, false, 1, false);


    }

    public static void appQrscan(String[] scanResults, Context mContext) {
        // The whole split array goes back to the calling Activity as the "qrString" extra with
        // RESULT_OK. A non-Activity context drops it.
        Intent intent = new Intent().putExtra("qrString", scanResults);
        if (mContext != null && mContext instanceof Activity) {
            Activity activiy = (Activity) mContext;
            activiy.setResult(Activity.RESULT_OK, intent);
            activiy.finish();
        }
    }

    public static void appSigned(String[] urlCodes) {

    }

    public static void appSelectCustom(String[] urlCodes) {
        //选择客户
    }

    public static void appSelectContact(String[] urlCodes) {
        //选择联系人
    }

    public static void appLogin(String[] urlCodes) {

    }

    public static String getUrl(String scanResults) {
        String[] codes = scanResults.split("&");
        for (int count = 0; count < codes.length; count++) {
            String[] argsValue = codes[count].split("=");
            if ("address".equals(argsValue[0]) && argsValue.length > 1) {
                return argsValue[1];
            }
        }
        return "";
    }

    /**
     * Creates a fresh mParams, then routes every "key=value" piece through setParams. Pieces
     * without '=' are skipped there.
     */
    public static void getArgs(String url) {
        String[] params = url.split("&");
        mParams = new ArrayMap<>();
        for (int i = 0; i < params.length; i++) {
            String[] param = params[i].split("=");
            setParams(param);
        }
    }

    /**
     * Always returns null; its effect is writing into mParams, so getArgs must have created the
     * map first.
     */
    public static Map<String, String> setParams(String[] param) {
        if (param.length < 2) {
            return null;
        }
        // Braces are stripped so a placeholder such as "{access_token}" becomes the word
        // "access_token" that the switch matches.
        String value = param[1].replace("{", "").replace("}", "");
        //    ap://httpproxy?address=http://signin.example:10001/signed&access_token={access_token}&open_id={open_id}&company_id={company_id}
        switch (value) {
            case "user_id":
                mParams.put(param[0], DcUserDB.getUserId());
                break;
            case "open_id"://TODO openId 没有设置
                mParams.put(param[0], "");
                break;
            case "company_id"://TODO companyId  没有设置
                mParams.put(param[0], "");
                break;
            case "access_token":
                mParams.put(param[0], DcUserDB.getToken());
                break;
            case "access_context":
                mParams.put(param[0], DcUserDB.getToken());
                break;
            case "host_name":
                mParams.put(param[0], value);
                break;
            case "protocol_name":
                mParams.put(param[0], value);
                break;
            case "server_code":
                mParams.put(param[0], value);
                break;
            case "server_name":
                mParams.put(param[0], value);
                break;
            case "permission_key":
                mParams.put(param[0], value);
                break;
            // Any other value is copied as given, so "page=3" stores page -> "3". Address and
            // method keys are dropped so they are not posted as parameters.
            default:
                switch (param[0]) {
                    case "address":
                        break;
                    case "method":
                        break;
                    default:
                        mParams.put(param[0], value);
                }
                break;
        }
        return null;
    }

    /**
     * @param protocol 协议
     * @param mContext   上下文
     * @param result     true 激活界面结束，false 不结束
     */
    public static void analysisHttp(String protocol, Context mContext, boolean result) {
        System.out.println("scanResultUrl222-------------" + protocol);
        // Only the text after the first "tk=" is passed on, so ".../qr/scanning?tk=ab" gives the
        // token "ab". A URL ending in "tk=" does nothing, because x + 3 then equals the length.
        if (protocol.contains("qr/scanning?tk=")) {
            int x = protocol.indexOf("tk=");
            if (x + 3 < protocol.length()) {
                String tk = protocol.substring(x + 3);
                wxQrScanning(mContext, handler, 1000, tk, result);
            }

        } else {
            LitterAppEntity litterAppEntity = new LitterAppEntity();
            litterAppEntity.appId = "-1";
            litterAppEntity.protocol = protocol;
            ReceiverUtils.processReceives(mContext, protocol);
            // Finishes only when result is true and the context is an Activity.
            if (mContext != null&&mContext instanceof Activity&&result) {
                ((Activity) mContext).finish();
            }

        }

    }

    /**
     * A static flag that each wxQrScanning call rewrites. JudgeUrl declares its own local find and
     * never touches this field.
     */
    static boolean find;

    /**
     * True when the protocol contains "/health/qr/" or "/health/qr?".
     */
    private static boolean JudgeUrl(String protocol) {
        boolean find = false;
        if (protocol.contains("/health/qr/") || protocol.contains("/health/qr?")) {
            find = true;
            System.out.println("scanResultUrl66666-------------" + protocol);
        }
        System.out.println("scanResultUr4444-------------" + protocol);
        return find;
    }


    /**
     * Picks the endpoint from the given string. Strings with the external QR host go to
     * "/health/qr/wxQrScanning", strings containing "/scan/parse" are requested as given, and all
     * others go to "/health/qr/scanning". Only the relative paths are expanded through
     * AppConfig.getUrl(url, 1).
     */
    public static void wxQrScanning(final Context mContext, Handler handler, final int what, String url, final boolean result) {
        MyHttpClient myHttpClient = MyHttpClient.getInstance();
        MyRequestParams params = new MyRequestParams(mContext);
        params.set("access_token", DcUserDB.getToken());
        // tk is taken from the original string before url is reassigned below; moving this line
        // after the branch would send the endpoint path as tk.
        params.set("tk", url.replace("http://weixin.qq.com/q/", ""));
        find = false;
        if (url.contains("weixin.qq.com")) {
            url = "/health/qr/wxQrScanning";
        } else if (url.contains("/scan/parse")) {
            find = true;
        } else {
            url = "/health/qr/scanning";
        }
        if (!find) {
            url = AppConfig.getUrl(url, 1);
        }
        // The flag is copied into a final local because the anonymous handler captures it, and the
        // static field may change before the response arrives.
        final boolean parse = find;
        System.err.println("fullurl===" + url);
        myHttpClient.get(mContext, url, params, new GsonHttpResponseHandler(handler, what, mContext) {
            @Override
            protected Object parseJson(JsonObject jo) {
                System.err.println("fullurl111===" + jo.toString());
                // Only "/scan/parse" responses are handled here. Their data field is re-dispatched
                // through ReceiverUtils.processReceive, and the scan Activity is finished when
                // result is true.
                if (parse && jo != null) {
                    try {
                        ScanData scanData = GsonUtil.getGson().fromJson(jo.toString(), ScanData.class);
                        if (scanData != null && !TextUtils.isEmpty(scanData.data)) {
                            ReceiverUtils.processReceive(DcAppPlatformAppLike.getInstance().getApplication(), scanData.data);
                            if (mContext instanceof Activity && result) {
                                // 扫码界面退出
                                ((Activity) mContext).finish();
                            }

                        }
                    } catch (Exception e) {
                    }
                }
                // Any exception while parsing or dispatching above is ignored, and the response
                // still reaches the superclass and the handler.
                return super.parseJson(jo);
            }
        });

    }

    /**
     * @param scanResultUrl 应用协议
     */
    public static void analysisApp(String scanResultUrl, Context mContext, boolean result) {

        String[] urlCodes = scanResultUrl.replace("app://", "").split("\\?");
        boolean find = false;
        if (!TextUtils.isEmpty(urlCodes[0])) {
            // Only "httpproxy" is handled here. Any other name, or an empty one, falls through to
            // processReceives with the full original string.
            switch (urlCodes[0]) {
                case "httpproxy":
                    appHttpproxy(urlCodes, mContext);
                    find = true;
                    break;
            }
        }
        if (!find) {//上面没找到协议就走下面这个 非一体化的
            ReceiverUtils.processReceives(mContext, scanResultUrl);
            if (mContext != null && mContext instanceof Activity && result) {
                ((Activity) mContext).finish();
            }
        }
    }


    /**
     * Calling this empty method still triggers static initialization of the class, which creates
     * handler on the calling thread.
     */
    public static void init() {}
}
