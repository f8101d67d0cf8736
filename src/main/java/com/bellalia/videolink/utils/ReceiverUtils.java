package com.bellalia.videolink.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.AppManager;
import com.bellalia.common.ui.DialogAlertActivity;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.router.RouterDispatch;
import com.bellalia.router.medical.proxy.MedicalPaths;
import com.bellalia.router.patientCommunity.proxy.PatientCommunityPaths;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.router.simpleImpl.Event;
import com.bellalia.videolink.activity.LightWebActivity;

import java.util.HashMap;
import java.util.Map;

public class ReceiverUtils {

    public static final String APP_ID_PROAL = "?";
    public static final String APP_HTTPS = "https://";
    public static final String APP_HTTP = "http://";
    public static final String APP_LOCAL = "app://";
    public static final String APP_LITTER = "lightapp://";
    public static final String APP_LITTERS = "lightapps://";
    public static final String VISIT_ID = "1003";
    public static final String SIGN = "1002";
    public static final String COMMUNIT = "mutual_community";

    public static final String MATERIAL = "material";

    /**
     * An empty or null title returns at once. A null context falls back to the current activity
     * and then to the application context, so the startActivity calls below always have a context.
     */
    public static void onNotHandler(Context con, String titleStr) {


        if (TextUtils.isEmpty(titleStr)) {
            return;
        }
        if (con == null) {
            con = (Context) AppManager.getAppManager().currentActivity();
        }

        if (con == null) {
            con = DApplicationLike.app;
        }
            if (titleStr.startsWith(APP_HTTP) || titleStr.startsWith(APP_HTTPS)) {
                con.startActivity(new Intent(con, LightWebActivity.class).putExtra("url", titleStr));
            }else if (titleStr.contains("excellent_courses")){
                // The course id is the trimmed text after the last "/". For example,
                // ".../excellent_courses/42 " gives "42".
                String id = titleStr.substring(titleStr.lastIndexOf("/") + 1, titleStr.length()).trim();
                MedicalPaths.ActivityCourse.create().setCourseId(id).start(con);
            } else {
                if (titleStr.startsWith(APP_LOCAL)) {
                    DialogAlertActivity.openDialog("未识别内容，请更新版本",4);

                } else {
                    ToastUtil.showToast(con, "未识别内容，请更新版本");
                }
            }
    }

    public static void processReceive(Context con, String url) {
        processReceive(con, url, "");
    }

    public static void processReceive(Context con, String url, String msgId) {
        processReceive(con, url, msgId, null);
    }

    public static void processReceive(Context con, String url, final String msgId, Intent outIntent) {
        // the user's id and token go only to a meeting page on the app's own server
        if (!TextUtils.isEmpty(url) && url.contains("videoMeeting/web/dist/")
                && AppConfig.getCurIp().ip.equalsIgnoreCase(Uri.parse(url).getHost())) {
            Map<String, String> map = new HashMap<>();
            map.put("userType", "ysq");
            map.put("userId", ImUtils.getLoginUserId());
            map.put("token", ImSdk.getInstance().accessToken);
            // Adds userType, userId and token to the query through UrlUtil.makeGetUrl.
            url = UrlUtil.makeGetUrl(url, map);
        }
        if (!TextUtils.isEmpty(url)) {
            boolean isDispatch = RouterDispatch.onEventDispatch(Event.URL, url);
            // A link that the router handled is finished, and none of the parsing below runs.
            if (isDispatch) {
                return;
            }
            String info = "";
            String secInfo = "";
            String id = null;
            if (url.startsWith(APP_LOCAL)) {
                String title = url.replace(APP_LOCAL, "");
                if (title.contains(APP_ID_PROAL)) {
                    info = title.substring(0, title.indexOf(APP_ID_PROAL));
                }

                secInfo = title;
                // With no "?", indexOf is -1, so any non-empty title makes substring(0) return the
                // whole title. A title that ends in "?" keeps secInfo as the full title. In the
                // example above, secInfo becomes "bizType=50&materialId=7".
                if (title.length() > title.indexOf(APP_ID_PROAL) + 1) {
                    secInfo = title.substring(title.indexOf(APP_ID_PROAL) + 1);
                }
                Map<String, String> param = UrlUtil.getUrlParams(url);

                if (url.startsWith("app://joinMeetingWithId")) {
                    id = param.get("id");
                } else {
                    onNotHandler(con, url);
                }
            } else {
                info = "";
                onNotHandler(con, url);
            }
            // The VISIT_ID and COMMUNIT branches do nothing, SIGN shows secInfo as a toast, and
            // MATERIAL parses secInfo.
            if (info.equals(VISIT_ID)) {
            } else if (info.equals(SIGN)) {
                ToastUtil.showToast(con, "" + secInfo);
            } else if (info.equals(COMMUNIT)) {

            } else if (info.equals(MATERIAL)) {
                processMaterial(con, secInfo);
            }
        }
    }

    /**
     * secInfo is split on "&" and then on "=". A piece such as "a" or "a=" gives one element and
     * is dropped. "a=b=c" keeps only "b". The bizType check runs only when both bizType and
     * materialId are present.
     */
    public static void processMaterial(Context con, String secInfo) {
        if(!TextUtils.isEmpty(secInfo)) {
            String[] infos = secInfo.split("&");
            Map<String, String> urlMap = new HashMap<>();
            if (infos != null) {
                for (String temp : infos) {
                    String[] tempSplit = temp.split("=");
                    if (tempSplit.length > 1 && tempSplit[0] != null && tempSplit[1] != null) {
                        urlMap.put(tempSplit[0], tempSplit[1]);
                    }
                }
                if (urlMap.get("bizType") != null && urlMap.get("materialId") != null) {
                    String bizType = urlMap.get("bizType");
                    if (bizType.equals("50")) {
                    }
                }
            }
        }
    }

    /**
     * Opens the community article screen by articleId alone.
     */
    public static void jumpUnionArticleActivity(Context con, String articleId, String name, String url) {
        PatientCommunityPaths.ArticleActivity.create().setId(articleId).start(con);
    }
}
