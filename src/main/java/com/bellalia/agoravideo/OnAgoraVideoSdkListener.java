/*
 * Supplies the default answers the video module gets from its host: feature flags, identifiers,
 * navigation to selection screens, parsing of their results and a configured WebView.
 * AgoraVideoSdk holds one instance, and setAgoraVideoSdkListener restores a fresh one when given
 * null, so a host subclass overrides only what it needs. Most defaults return a fixed value or do
 * nothing. The few with logic read the ImSdk, DcUserDB and AgoraVChatManager singletons or Intent
 * extras.
 */
package com.bellalia.agoravideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalia.agoravideo.activity.VChatMemberActivity;
import com.bellalia.agoravideo.entity.AdFragment;
import com.bellalia.agoravideo.entity.DetailShareConfig;
import com.bellalia.agoravideo.entity.HeaderItem;
import com.bellalia.agoravideo.entity.SelGuestExtra;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingUserParam;
import com.bellalia.common.utils.RequesPermission;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.yiyaoren.videomeeting.entity.MeetingRoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnAgoraVideoSdkListener {
    /**
     * Returns six default header items, indexes 0 through 5, in that order.
     */
    public List<HeaderItem> makeMainHeaderList() {
        List<HeaderItem> list = new ArrayList<>();
        list.add(HeaderItem.makeDefault(0));
        list.add(HeaderItem.makeDefault(1));
        list.add(HeaderItem.makeDefault(2));
        list.add(HeaderItem.makeDefault(3));
        list.add(HeaderItem.makeDefault(4));
        list.add(HeaderItem.makeDefault(5));
        return list;
    }

    /**
     * Builds a JavaScript-enabled WebView bound to the given Activity. It has a custom user agent,
     * no cache, pinch zoom without on-screen buttons, DOM storage and file access.
     */
    public WebView makeBridgeWebView(Activity act) {
        WebView webView = new WebView(act);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非 http 链接不加载
                if (!url.startsWith("http")) {
                    return true;
                }
                // 在当前 WebView 中加载
                view.loadUrl(url);
                // Both branches return true, so the system never handles navigation itself.
                // Non-http URLs are dropped, and the "http" prefix test also lets https URLs
                // through.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        /*获取User-Agent*/
        final String appUA = "Qing/0.9.4;Android "+ Build.VERSION.RELEASE+";"+Build.BRAND+";"+Build.MODEL+";"+webView.getSettings().getUserAgentString();
        // The agent string starts with a fixed app token, followed by the OS release, brand and
        // model, and ends with the WebView's default agent, which keeps the standard part visible
        // to servers.
        webView.getSettings().setUserAgentString(appUA);

        /*设置自适应屏幕*/
        webView.getSettings().setSupportZoom(true); //支持缩放
        //缩放操作
        webView.getSettings().setBuiltInZoomControls(true); //使用内置缩放控件
        webView.getSettings().setUseWideViewPort(true); //大视图模式
        //网页自适应手机屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        /*其他细节操作*/
        webView.setDrawingCacheEnabled(false);  //关闭webview中缓存 
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //设置 缓存模式  不使用缓存
        webView.setHorizontalScrollBarEnabled(false);//用于设置水平滚动条是否显示
        webView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示

        //混合内容使用兼容模式,https页面不加载http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists from API 21; here HTTPS pages may load passive HTTP
            // resources such as images, but not HTTP scripts.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //开启本地DOM存储
        webView.getSettings().setDomStorageEnabled(true);

        act.getCacheDir().getAbsolutePath(); //获取缓存路径
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // This guard passes from API 11, the level where setDisplayZoomControls and
        // removeJavascriptInterface became available; the three named interfaces are removed from
        // this view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // 去掉放大缩小按钮
            webView.getSettings().setDisplayZoomControls(false);

            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // This guard passes from API 17, where setMediaPlaybackRequiresUserGesture was added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 意味着所有的media元素在开始播放前都需要用户的交互,如用户点击
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        return webView;
    }

    public String appCode() {
        return "";
    }

    /**
     * The default is null here, while appCode returns an empty string.
     */
    public String companyId() {
        return null;
    }

    public boolean hideRangeCompanyInOrder() {
        return false;
    }

    /**
     * The default ignores the guest extra and delegates to the no-argument overload, so overriding
     * that overload covers both.
     */
    public String meetingModel(SelGuestExtra selGuestExtra) {
        return meetingModel();
    }

    public String meetingModel() {
        return "";
    }

    public boolean hideInviteInOrder() {
        return false;
    }

    public boolean showSelAudienceInOrder(SelGuestExtra selGuestExtra) {
        return false;
    }

    public void checkUserMoney() {

    }

    public boolean hideShareScreen() {
        return false;
    }

    public boolean hideInviteImMeeting() {
        return false;
    }

    public boolean mainShowMeetingList() {
        return true;
    }

    /**
     * The user id, name and avatar come from the ImSdk singleton, and the phone number from the
     * stored DcUserDB user. A null user or a null commonUser makes this throw
     * NullPointerException.
     */
    public VMeetingUserParam makeMyUserParam() {
        VMeetingUserParam param = new VMeetingUserParam();
        param.userId = ImSdk.getInstance().userId;
        param.userName = ImSdk.getInstance().userName;
        param.userHeadPic = ImSdk.getInstance().userAvatar;
        param.telephone = DcUserDB.getUser().commonUser.telephone;
        return param;
    }

    public DetailShareConfig makeDetailShareConfig() {
        return new DetailShareConfig();
    }

    public void shareUrlToWx(Activity act, String url, String shareUrl, String content) {
    }

    public boolean useDefaultInvite(Activity act, String groupId) {
        return true;
    }

    public boolean checkGuest() {
        return false;
    }

    /**
     * The extra is dropped and the call goes to the four-argument overload, which does nothing by
     * default.
     */
    public void goSelMeetingGuest(Activity activity, int requestCode, ArrayList<HashMap<String, String>> list, int memberLimit, SelGuestExtra selGuestExtra) {
        goSelMeetingGuest(activity, requestCode, list, memberLimit);
    }

    public void goSelMeetingGuest(Activity act, int from, ArrayList<HashMap<String, String>> choosedIdents, int memberLimit) {
    }

    public void goSelMeetingGuestForCompany(Activity act, int from, ArrayList<HashMap<String, String>> choosedIdents, int memberLimit, boolean filterHospital) {
    }

    public void goInviteVideoLinkUser(Activity activity, int requestCode) {
    }

    /// 解析选择结果中的用户 id
    public ArrayList<String> parseResultIdList(Intent data) {
        if (data == null)
            return new ArrayList<>();

        // The result is read as a serializable list of string maps under EXTRA_RETURN_RESULT. The
        // unchecked cast throws ClassCastException if something else is stored there.
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        ArrayList<String> idList = new ArrayList<>();
        if (list != null) {
            for (HashMap<String, String> hashMap : list) {
                // A map without a userId key adds null. For example, one map with userId "7" and
                // one without give ["7", null].
                idList.add(hashMap.get("userId"));
            }
        }
        return idList;
    }

    /// 获取选择的用户对象
    public ArrayList<HashMap<String, String>> parseResultUserList(Intent data) {
        if (data == null)
            return new ArrayList<>();

        // Null data gives an empty list, but a missing extra returns null. parseResultIdList gives
        // an empty list in both cases.
        return (ArrayList<HashMap<String, String>>) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
    }

    public void goAddMember(Activity act) {
        // The member screen opens only once camera and microphone are granted; a denial does
        // nothing here.
        RequesPermission.requsetCameraAndMic(act, new RequesPermission.RequestPermissionCallback() {
            @Override
            public void onResultPermission(boolean isGranted, boolean isFirst, boolean cameraEnable) {
                if (isGranted) {
                    Intent intent = new Intent(act, VChatMemberActivity.class);
                    // The group id and video type are read from AgoraVChatManager when the
                    // permission result arrives, not when goAddMember was called.
                    intent.putExtra("intent_extra_group_id", AgoraVChatManager.getInstance().curGroupId);
                    intent.putExtra("videoType", AgoraVChatManager.getInstance().videoType);
                    act.startActivity(intent);
                }
            }
        });

    }

    /**
     * By default no room is parsed, and makeAdFragment below also returns null, so callers get
     * neither unless a host overrides them.
     */
    public MeetingRoomInfo parseResultRoom(Intent data) {
        return null;
    }

    public AdFragment makeAdFragment(Activity act) {
        return null;
    }

    public boolean customChooseRoom(Activity act, MeetingRoomInfo selectedRoom, int from, long curBeignTime, int limitMills) {
        return false;
    }

    public void chooseWeekHappy(Activity act, int from) {
    }

    public void openWeekHappy(String bussinessId) {
    }

    public boolean useDefaultEndDialog(Context context, VMeetingInfoVO meetingInfoVO, boolean isEndAll) {
        return true;
    }

    public void goWebView(Context context, String url) {
    }

    public void goCreatePost(String groupId, String content) {
    }

    public boolean needCheckClipboard() {
        return false;
    }

    public void goBuyVideoLink(Activity act, boolean beautyShowing, String scene) {
    }

    /**
     * The default reports false without doing anything.
     */
    public boolean goAuth(Context context) {

        return false;
    }
}
