/*
 * Turns scanned codes, link strings and push payloads into navigation to the right screen. scan
 * normalises the string and routes it by kind: WeChat-style QR handling, app or http analysis,
 * launching a local package, or otherwise processReceives. processReceives looks up the app record
 * by protocol, and optionally by an app id appended after the separator. It then tries an ordered
 * chain of prefix checks: http links, several video-meeting forms, web, litter, micro and package
 * apps, and finally notices. Shared static state links the steps: JsUrlUtils.sMap is cleared at
 * the start and read in the micro-app branch, and maps is reset at the end.
 */
package com.bellalia.dcAppPlatform.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.bellalia.agoravideo.util.VMeetingUtils;
import com.bellalia.common.AppConfig;
import com.bellalia.common.AppManager;
import com.bellalia.common.media.entity.PromotionParams;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.common.utils.UrlUtils;
import com.bellalia.dcAppPlatform.activity.WebActivityForCompany;
import com.bellalia.dcAppPlatform.dao.LitterAppDao;
import com.bellalia.dcAppPlatform.entity.JumpLitterApp;
import com.bellalia.dcAppPlatform.entity.VideoMeetingParams;
import com.bellalia.dcAppPlatform.js.JsUrlUtils;
import com.bellalia.dcAppPlatform.utils.QRCodeProcess;
import com.bellalia.dccommonlib.entity.LitterAppEntity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.promotionsdk.ui.ListSceneActivity;
import com.bellalia.router.promotionsdk.proxy.PromotionPaths;
import com.bellalia.router.proxy.CommonPaths;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReceiverUtils {
    public static final String APP_HTTP = "http://";
    public static final String APP_HTTPS = "https://";
    public static final String APP_LOCAL = "app://";
    public static final String APP_INSTALL = "local://";
    public static final String APP_ID_PROAL = "?";
    public static final String splitParms = "__!!!dachent___";
    public static final String QACOMMUNIT = "qacomunity";
    public static final String COMMUNIT = "communit";
    public static final String NOTICE = "notice";
    public static final String MATERIAL = "material";
    public static final String INTERNET_FAIR = "internetFair";

    public static final String WEEKSHAPPY = "weeksHappy";
    static HashMap<String,String> maps;
    public static void processReceive(Context context,JumpLitterApp app){
        LitterAppDao dao = new LitterAppDao();
        LitterAppEntity entity = dao.queryByAppId(app.appId);
        if(entity != null){
            String html = entity.protocol;
            if(!TextUtils.isEmpty(app.params)){
                html = html + "?" + app.params;
            }
            processReceive(context,html);
        }else {
            ToastUtil.showToast(context,"当前用户没有权限访问该应用");
        }
    }
    public static void processReceives(Context context,String data){
        String mApiId = null;
        if(!TextUtils.isEmpty(data) && data.contains(splitParms)){
            // The -1 limit keeps trailing empty pieces, so mulit[1] exists whenever the marker is
            // present. Data that ends with the marker yields an empty id, which later checks treat
            // as absent.
            String[] mulit = data.split(splitParms, -1);
            data = mulit[0];
            mApiId = mulit[1];
        }
        // Cleared before getUrl can refill it, so the micro-app branch never sees an APPID from a
        // previous call.
        JsUrlUtils.sMap.clear();
        // Removes the splash and scheme screens from the managed activity stack before navigating
        // on.
        AppManager.getAppManager().removeActivityByClassName("SplashActivity");
        AppManager.getAppManager().removeActivityByClassName("SchemeParseActivity");

        if(!TextUtils.isEmpty(data)){
            Map<String,String> urlParams = UrlUtil.getUrlParams(data);
            String protocol = com.bellalia.common.utils.JsUrlUtils.getProcol(data);
            LitterAppDao dao = new LitterAppDao();
            LitterAppEntity entity = dao.queryByProtocol(protocol);
            // When an id was appended, the lookup by protocol and id replaces the protocol-only
            // result, even if this stricter lookup returns null.
            if(!TextUtils.isEmpty(mApiId)){
                entity = dao.queryByProtocolAndAppId(protocol,mApiId);
            }
            // appid starts as the appended id and is replaced by the record's id when a record is
            // found; pack stays empty without a record.
            String appid = mApiId;
            String pack  = "";
            String param = "";
            if(entity != null){
                appid = ""+entity.appId;
                pack = entity.pack;
            }
            // Plain http(s) links always return here: ".aac" links go to the system viewer as
            // audio, and everything else opens in the light-app web screen.
            if(protocol.startsWith(APP_HTTP) || protocol.startsWith(APP_HTTPS)){
                if(TextUtils.isEmpty(protocol)){
                    return;
                }
                Uri scheme = null;
                if(protocol.endsWith(".aac")){
                    scheme = Uri.parse(protocol);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setDataAndType(scheme, "audio/*");
                    context.startActivity(mIntent);
                    return;
                }else{
                    if(entity != null){
                        if(TextUtils.equals(entity.pack,"http")){
                        }
                    }
                }
                CommonPaths.ActivityLightApp.create().setUrl(protocol).start(context);
                return;
            }else if(protocol.startsWith("app://shareVideoMeeting") || protocol.contains("://videoMeeting?")){

                // The meeting id comes from the "id" query value, or else from the JSON after
                // "param=", e.g. param={"id":"7"} gives "7". joinRoom is called even when both are
                // absent.
                String id = UrlUtil.getParamFormUrl(protocol, "id");
                if(TextUtils.isEmpty(id)){
                    String param1 = com.bellalia.common.utils.JsUrlUtils.getParamlong(protocol, "param=");
                    if(!TextUtils.isEmpty(param1)){
                        VideoMeetingParams param2 = GsonUtil.getGson().fromJson(param1, VideoMeetingParams.class);
                        if(param2 != null){
                            id = param2.id;
                        }
                    }
                }
                VMeetingUtils.joinRoom(id, context);
                return;
            }else if(protocol.startsWith("app://getInVideoMeeting") || protocol.contains("://getInVideoMeeting?")){

                // Each meeting branch acts only when the query parsed; otherwise control falls
                // through to the checks below. The ""+ concatenation turns a missing meetingId
                // into the text "null".
                if(urlParams!=null ){
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils","joinMeetingForId",""+urlParams.get("meetingId"));
                    return;
                }
            }else if(protocol.startsWith("app://enterVideoMeetingDetail") || protocol.contains("://enterVideoMeetingDetail?")){

                if(urlParams!=null ){
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils","goDetailMeeting",""+urlParams.get("meetingId"));
                    return;
                }
            }else if(protocol.startsWith("app://enterMeetingJoinPage") || protocol.contains("://enterMeetingJoinPage?")){

                if(urlParams!=null ){
                    // getIntent already copies every query value into extras; roomId is copied
                    // again under the key roomNum.
                    Intent intent = getIntent(protocol, "com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity");
                    if(urlParams.get("roomId")!=null){
                        intent.putExtra("roomNum", urlParams.get("roomId"));
                    }

                    context.startActivity(intent);
                    return;
                }
            }else if(protocol.startsWith("app://joinMeetingWithNum") || protocol.contains("://joinMeetingWithNum?")){

                if(urlParams!=null ){
                    Intent intent = getIntent(protocol, "com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity");
                    String meetingNum = urlParams.get("meetingNum");
                    // meetingNum is preferred; if it is empty, the id value is sent as roomNum
                    // instead.
                    intent.putExtra("roomNum" , TextUtils.isEmpty(meetingNum) ? urlParams.get("id") : meetingNum);
                    context.startActivity(intent);
                    return;
                }
            }else if(protocol.startsWith("app://meetingInfo") || protocol.contains("://meetingInfo?")){

                if(urlParams!=null ){
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils","goDetailMeeting",""+urlParams.get("id"));
                    return;
                }
            }else if(protocol.startsWith("app://joinMeetingRightNow") || protocol.contains("://joinMeetingRightNow?")){

                if(urlParams!=null ){
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils","joinMeetingForId",""+urlParams.get("id"));
                    return;
                }
            }else if(protocol.startsWith("app://enterVideoMeeting")){

                if(urlParams!=null ){
                    callMethodInvoke("com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils","joinMeetingOrDetail",""+urlParams.get("meetingId"));
                    return;
                }
            }else if(protocol.startsWith("http")){
                CommonPaths.ActivityLightApp.create().setUrl(protocol).start(context);
            }

            if(com.bellalia.common.utils.JsUrlUtils.isWeb(protocol)){
                LitterAppUtils.startLitterWeb(context,protocol,appid,true);
                return;
            }
            if(protocol.startsWith(APP_LOCAL)){
                if(protocol.contains(APP_ID_PROAL)){
                    param = protocol.replace(APP_LOCAL,"");
                    if(param.contains(APP_ID_PROAL)){
                        appid = param.substring(0, param.indexOf(APP_ID_PROAL));
                    }
                    if(param.length() > param.indexOf(APP_ID_PROAL) + 1){
                        param = param.substring(param.indexOf(APP_ID_PROAL) + 1);
                    }
                }
            }else{
                if(com.bellalia.common.utils.JsUrlUtils.isLitterApp(protocol)){
                    if(protocol.length() > protocol.indexOf(APP_ID_PROAL) && protocol.contains(APP_ID_PROAL)){
                        param = protocol.substring(protocol.indexOf(APP_ID_PROAL));
                        param = param.replace(APP_ID_PROAL,"");
                    }else{
                        param = appid;
                    }
                    LitterAppUtils.startLitterWeb(context,protocol,param,true);
                    return;
                }else if(com.bellalia.common.utils.JsUrlUtils.isAppMicro(protocol)){//微应用相关跳转操作
                    // getUrl rewrites the protocol and fills sMap. The app opens only if sMap
                    // holds an APPID and startLitterApp reports success; otherwise a not-supported
                    // toast is shown.
                    protocol = JsUrlUtils.getUrl(context,protocol,true);
                    if(JsUrlUtils.sMap != null && JsUrlUtils.sMap.get("APPID") != null
                            && LitterAppUtils.startLitterApp(context,protocol,null,
                            JsUrlUtils.sMap.get("param="),data)){
                        return;
                    }else {
                        ToastUtil.showToast(context,"该应用暂不支持此操作");
                        return;
                    }
                }else if(com.bellalia.common.utils.JsUrlUtils.isPackageStart(protocol)){//启动本地应用
                    LitterAppUtils.startActivityByPackageName(context,protocol,entity);
                    return;
                }else if(!TextUtils.isEmpty(pack) && com.bellalia.common.utils.JsUrlUtils.isAppNew(pack)){
                    LitterAppUtils.startLitterAppNew(context,JsUrlUtils.getUrl(context, protocol, true));
                    return;
                }
            }

            // Only the app id "notice" reaches processPub; every other leftover case ends in an
            // unsupported-type toast.
            if(TextUtils.equals(appid,NOTICE)){
                processPub(context,param,maps != null ? maps.get("title") : null);
            }else {
                ToastUtil.showToast(context,"当前版本不支持本类型显示");
            }
        }
        // Reached only by paths that did not return earlier, including empty data.
        maps = null;
    }

    /**
     * Loads the class by name and builds it with its no-argument constructor. It then looks up a
     * declared method taking an Activity and the first parameter's runtime type, String here, and
     * calls it with the current activity. With no parameters, only the instance is created. Any
     * failure, such as a missing class or method, shows the exception message as a toast.
     */
    public static void callMethodInvoke(String className, String methodName, String... methodParams) {
        try {
            Class<?> aClass = Class.forName(className);
            Object instance = aClass.newInstance();
            if (methodParams.length > 0) {
                Method method = instance.getClass().getDeclaredMethod(methodName, Activity.class, methodParams[0].getClass());
                method.invoke(instance, AppManager.getAppManager().currentActivity(), methodParams[0]);
            }
        } catch (Exception e) {
            ToastUtil.showToast(DcAppPlatformAppLike.getInstance().getApplication(),e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds an explicit intent to the named class inside the application package. It carries the
     * new-task flag, since it may be started from a non-Activity context. Every query value in the
     * protocol is added as a String extra.
     */
    public static Intent getIntent(String protocol,String classname){
        Intent intent = new Intent();
        intent.setClassName(DcAppPlatformAppLike.getInstance().getApplication(), classname);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Map<String, String> urlParams1 = UrlUtil.getUrlParams(protocol);
        if(urlParams1!=null){
            for(String key:urlParams1.keySet()){
                intent.putExtra(key, urlParams1.get(key));
            }
        }
        return intent;
    }
    public static void processReceive(Context context, String url,String _t,String _appid) {
        // the user's id and token go only to a meeting page on the app's own server
        if(!TextUtils.isEmpty(url) && url.contains("videoMeeting/web/dist/")
                && AppConfig.getCurIp().ip.equalsIgnoreCase(Uri.parse(url).getHost())){
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("userType", "yqq");
            hashMap.put("userId", ImUtils.getLoginUserId());
            hashMap.put("token", ImSdk.getInstance().accessToken);
            url = UrlUtil.makeGetUrl(url,hashMap);
        }
        // An empty "from" and false for isNeedReturn mean unmatched strings end up in
        // processReceives.
        scan(context, QRCodeProcess.handler,url
                ,false,"");
    }

    public static void processReceive(Context context, String url) {
        processReceive(context,url,null,null);
    }

    public static void processReceive(Context context, LitterAppEntity litter, boolean bool){
        String appId = litter.appId;
        String protocol = litter.protocol;
        // Unlike the String overload, no user id or token is appended here; the stored protocol is
        // scanned as is.
        scan(context, QRCodeProcess.handler,protocol
                ,false,"");
    }
    public static void scan(Context context, Handler mHandler, String scanResult, boolean isNeedReturn, String from) {
        if (context == null) {
            // The fallback is the Application, which is not an Activity, so the result and finish
            // branches below do nothing for it.
            context = DcAppPlatformAppLike.getInstance().getApplication();
        }
        if (TextUtils.isEmpty(scanResult)) {
            return;
        }
        // Every check below matches against this normalised form, not the raw input.
        scanResult = com.bellalia.common.utils.JsUrlUtils.getProcol(scanResult);
        System.out.println("scanResult============" + scanResult);
        // When called from a litter app, the text is returned to the caller as the "qrString"
        // extra with RESULT_OK and the activity closes; no routing happens.
        if(!TextUtils.isEmpty(from) && "litterApp".equals(from)){
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("qrString", scanResult));
                activity.finish();
            }
            return;
        }
        if (scanResult.startsWith("http://weixin.qq.com/q/") || scanResult.contains("/scan/parse")) {
            QRCodeProcess.wxQrScanning(context, mHandler, 1000, scanResult, isNeedReturn);
            return;
        } else if (com.bellalia.common.utils.JsUrlUtils.isApp(scanResult) || com.bellalia.common.utils.JsUrlUtils.isProcess(scanResult)
                || com.bellalia.common.utils.JsUrlUtils.isProcess(scanResult) || com.bellalia.common.utils.JsUrlUtils.isAppMicro(scanResult)) {
            QRCodeProcess.analysisApp(scanResult, context, isNeedReturn);
            return;
        } else if (com.bellalia.common.utils.JsUrlUtils.isHttpsHTTP(scanResult)) {
            QRCodeProcess.analysisHttp(scanResult, context, isNeedReturn);
        } else if (com.bellalia.common.utils.JsUrlUtils.isLocalApp(scanResult)) {
            analysisLocal(scanResult, context);
            return;
        } else if(!isNeedReturn){
            LitterAppEntity litter = new LitterAppEntity();
            litter.appId = "-1";
            litter.protocol = scanResult;
            processReceives(context,scanResult);
        }else if(isNeedReturn && context != null && context instanceof Activity){
            ((Activity)context).finish();
        }
    }
    /**
     * Splits on '&' and then '=', keeping only pairs that have a value, e.g. "noticeId=5&x" gives
     * {noticeId=5}. A part like "a=b=c" keeps only "b". The noticeId value becomes the "urls"
     * extra, null if it is absent, and the title is added only when non-empty.
     */
    public static void processPub(Context context,String param,String title){
        if(!TextUtils.isEmpty(param)){
            String[] split = param.split("&");;
            Map<String,String> map = new HashMap<String, String>();
            if(split != null){
                for(String s:split){
                    String[] ss = s.split("=");
                    if(ss.length > 1 && ss[0] != null && ss[1] != null){
                        map.put(ss[0],ss[1]);
                    }
                }
                Intent intent = new Intent(context, WebActivityForCompany.class);
                intent.putExtra("urls",map.get("noticeId")).putExtra("noCache",true).putExtra("showTitle",true);
                if(!TextUtils.isEmpty(title)){
                    intent.putExtra("title",title);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 解析推送返回的数据-活动推送数据 action=study&id=XXXXXX
     */
    public static boolean processPushMetting(Context context, String action) {
        try {
            String actId = null;
            String type = null;

            // The leading "?" lets the action be parsed as a query, e.g. "action=review&id=9"
            // gives id "9" and review mode. Without an id, text in braces is read as
            // PromotionParams JSON.
            Map<String, String> params = UrlUtils.getParams("?" + action);
            actId = params.get("id");
            type = params.get("action");
            if (!TextUtils.isEmpty(action) && action.contains("{") && action.contains("}") && TextUtils.isEmpty(actId)) {
                PromotionParams params1 = GsonUtil.getGson().fromJson(action, PromotionParams.class);
                if (params1 != null) {
                    actId = params1.id;
                    type = params1.action;
                }
            }
            boolean isReview = (!TextUtils.isEmpty(type) && "review".equals(type));
            // With an id, the scene screen opens on platform 1 and the method returns true.
            // Otherwise the promotion list opens and the result is false, as it is on any
            // exception.
            if (!TextUtils.isEmpty(actId)) {
                PromotionPaths.ActivityScene.create()
                                            .setPlatform(1)
                                            .setPromotionId(actId)
                                            .setAction(isReview)
                                            .start(context);
                return true;
            }
            ListSceneActivity.goToPromotionListUI(context, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void analysisLocal(String scanResult, Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = scanResult.replace("local://", "");
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "解析无效");
        }
    }
    /**
     * Returns true only for strings starting with one of the listed prefixes; null or empty input
     * gives false.
     */
    public static boolean whiteList(String scanResult){
        if(!TextUtils.isEmpty(scanResult)){
            if (scanResult.startsWith("app://login")
                    || scanResult.startsWith("app://httpproxy")
                    || scanResult.startsWith("app://webview")
                    || scanResult.startsWith("app://material")
                    || scanResult.startsWith("lightapp://localhost")
                    || scanResult.startsWith("app://internetFair")
                    ){
                return true;
            }
        }
        return false;
    }

}
