/*
 * Base activity that configures a WebView handed to setWebview and tracks the pages a user
 * navigates away from. setWebview must run before the other members are used. It creates
 * webviewClient through the overridable getWebViewClient, applies the settings, and installs the
 * page, touch and chrome listeners. Touches raise a flag that onPageStarted consumes to record the
 * last finished url. File chooser callbacks are parked in protected fields for subclasses to
 * answer, and onDestroy tears the view down.
 */
package com.bellalia.dcAppPlatform.js;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellalia.common.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import com.bellalia.dccommonlib.app.BaseActivity;

public abstract class LightAppActivity extends BaseActivity implements EdaJSWebview {
    /**
     * Pending file chooser callbacks, held until a subclass delivers the picked files; the
     * single-Uri form comes from openFileChooser and the array form from onShowFileChooser.
     */
    protected ValueCallback<Uri> mUploadFileCallBack;
    protected ValueCallback<Uri[]> mUploadFileCallBack_v500;

    protected WebView webview;
    protected String titleName;

    protected LightAppWebViewClient webviewClient;
    /**
     * Url of the most recently finished page, pushed onto historyUrls when a touch leads to a new
     * page load.
     */
    private String mLastUrl;

    public void setWebview(WebView webview) {
        this.webview = webview;
        setWebView();
    }

    /**
     * Only appended to in this class; consecutive equal urls are skipped.
     */
    private List<String> historyUrls = new ArrayList<String>();

    /**
     * Set by any touch on the view, and cleared once a page start with a known hit test type is
     * seen.
     */
    private boolean isUserClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setWebView() {
        webviewClient = getWebViewClient();

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(webviewClient);
        String userAgent = "";
        String ver = android.os.Build.VERSION.RELEASE;
        // The prefix "Qing/0.9.4;Android <release>;<brand>;<model>;" is added only if absent, so
        // configuring the same view twice does not stack it.
        userAgent = "Qing/0.9.4;Android " + ver + ";" + android.os.Build.BRAND + ";" + android.os.Build.MODEL + ";"
                + webview.getSettings().getUserAgentString();
        if (!webview.getSettings().getUserAgentString().startsWith("Qing/"))
            webview.getSettings().setUserAgentString(userAgent);

        // 启用WebView 内置缩放功能
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);

        webview.getSettings().setUseWideViewPort(true);// 这个很关键
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 这个很关键

        webview.setDrawingCacheEnabled(false);
        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setHorizontalScrollBarEnabled(false);// 去掉x滚动条
        webview.setVerticalScrollBarEnabled(false);// 去掉Y滚动条

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes, stored under the app's cache directory.
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(cacheDir);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // setDisplayZoomControls needs API 11, hence the > 10 check; pinch zoom stays available.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            // 隐藏缩放控件
            webview.getSettings().setDisplayZoomControls(false);
            // 移除系统注入的 JS 接口
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // setMediaPlaybackRequiresUserGesture needs API 17, hence the > 16 check.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        // The listeners use webviewClient, so this runs last.
        initViewsEvent();
    }

    /**
     * Subclasses may override this to supply their own client; it is called once per setWebview.
     */
    public LightAppWebViewClient getWebViewClient() {
        return new LightAppWebViewClient(this);
    }

    public LightAppWebViewChromeClient getWebViewChromeClient() {
        return new LightAppWebViewChromeClient();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        // The view is stopped and detached from its parent before destroy. Every step sits in the
        // try, so a failure, including a webview that was never set, is only logged.
        super.onDestroy();
        try {
            if (webviewClient != null) {
                webviewClient.onDestroy();
            }
            webview.stopLoading();
            ViewGroup p = (ViewGroup) webview.getParent();
            if (p != null) {
                p.removeView(webview);
            }
            webview.clearHistory();
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViewsEvent() {
        webviewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // The first non-empty title is kept for the rest of the activity's life, and
                // "分享链接" is used when the page has none.
                mLastUrl = url;
                if (TextUtils.isEmpty(titleName)) {
                    titleName = view.getTitle();
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = "分享链接";
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebView.HitTestResult hitTestResult = null;
                try {
                    hitTestResult = view.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 0 is WebView.HitTestResult.UNKNOWN_TYPE, so a page start not traced to a
                // tapped element leaves the flag set for the next one.
                int type = 0;
                if (hitTestResult != null) {
                    type = hitTestResult.getType();
                }
                if (isUserClicked) {
                    if (type > 0) {
                        if (hitTestResult != null) {
                            if (mLastUrl != null) {
                                // 防止重复添加
                                if (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(mLastUrl)) {
                                    historyUrls.add(mLastUrl);
                                }
                            }
                        }
                        isUserClicked = false;
                    }
                }
            }
        });

        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the WebView handle the touch normally.
                isUserClicked = true;
                return false;
            }
        });

        webview.setWebChromeClient(new LightAppWebViewChromeClient() {

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadFileCallBack = uploadMsg;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A previous unanswered request is answered with null first, since WebView expects
                // each callback to be invoked; returning true takes over the request.
                if (mUploadFileCallBack_v500 != null) {
                    mUploadFileCallBack_v500.onReceiveValue(null);
                }
                mUploadFileCallBack_v500 = filePathCallback;
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles are forwarded only when the client has a setTitle listener; otherwise
                // they are dropped.
                if (webviewClient != null && webviewClient.setTitle != null) {
                    webviewClient.setTitle.setTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult jsResult) {
                // The page's script waits until jsResult is resolved: the positive button
                // confirms, a dismissal cancels, and a failed show also cancels. Returning true
                // suppresses WebView's default alert.
                CustomDialog dailog = new CustomDialog.Builder(view.getContext(), new CustomDialog.CustomClickEvent() {

                    @Override
                    public void onDismiss(CustomDialog customDialog) {
                        if (jsResult != null) {
                            jsResult.cancel();
                        }
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(CustomDialog customDialog) {
                        if (jsResult != null) {
                            jsResult.confirm();
                        }
                        customDialog.dismiss();
                    }

                }).setMessage(message).setPositive("确定").setNegative("取消").create();
                try {
                    dailog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (jsResult != null) {
                        jsResult.cancel();
                    }
                }
                return true;
            }
        });
    }

    public LightAppWebViewClient getWebviewClient() {
        return webviewClient;
    }

    /**
     * @return the webview
     */
    public WebView getWebview() {
        return webview;
    }
}
