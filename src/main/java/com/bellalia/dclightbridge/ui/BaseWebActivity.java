/*
 * Hosts a light app page in a WebView under a native title bar with back and close buttons, using
 * a bridge that subclasses supply. onCreate reads the URL and title from the launch intent, wires
 * the views, configures the WebView and loads the page. Back steps through WebView history before
 * closing. Start time and clicks are reported to tracking aspects through join points prepared
 * once when the class loads.
 */
package com.bellalia.dclightbridge.ui;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.analysis.track.ActivityStartTimeTrack;
import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.callback.DcBridge;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.dclightbridge.R;
import com.bellalia.router.proxy.CommonPaths;

import bellalia.aspectjx.track.ViewTrack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 轻应用基础类：
 * 1.主要逻辑框架：显示界面等基础功能。
 * 2.轻应用H5与Native交互接口。
 */
public abstract class BaseWebActivity extends LightAppActivity<DcBridge> implements View.OnClickListener {
    /**
     * Boolean intent extra key; when true, the WebView cache mode is set to LOAD_NO_CACHE.
     */
    public static final String INTENT_NO_CACHE = "noCache";
    public String mURL;
    public TextView btn_back;
    public Button btn_close;
    public ProgressDialog mDialog;
    public TextView tv_title;
    public WebView webview;

    static {
        // Runs once at class load, so both join point static parts exist before onCreate or
        // onClick builds a join point from them.
        initJoinPoints();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * This and showShareBtn do nothing here, so calls asking for a right title button or a share
     * button change nothing on screen.
     */
    @Override
    public void setTitleRightButton(String btnTxt, String navTitle) {

    }

    @Override
    public void showShareBtn(String title, String description) {

    }

    /**
     * Subclasses supply the DcBridge instance this light app uses.
     */
    @Override
    public abstract DcBridge getLightBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The join point is built and handed to the start-time tracker first, before
        // super.onCreate and any view setup.
        JoinPoint point = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
        ActivityStartTimeTrack.aspectOf().onCreate(point);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_layout);
        // The URL comes from the routing extras, falling back to the plain "URL" string extra when
        // that is empty; an empty name keeps the layout's default title.
        CommonPaths.ActivityLightApp crmPaths = CommonPaths.ActivityLightApp.with(this.getIntent().getExtras());
        mURL = crmPaths.getUrl();
        if (TextUtils.isEmpty(mURL)) {
            mURL = this.getIntent().getStringExtra("URL");
        }
        String title = crmPaths.getName();
        mDialog = new ProgressDialog(this, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
        btn_back = (TextView) findViewById(R.id.back_btn);
        btn_back.setOnClickListener(this);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        // Close starts hidden, so only the back button is visible at first.
        btn_close.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.title_text);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        webview = (WebView) findViewById(R.id.webview);
        TBSWebViewUtils.setAndroidWebViewUserAgent(webview);
        // setMixedContentMode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setWebview(webview);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        if (getIntent().getBooleanExtra(INTENT_NO_CACHE, false)) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);           //不使用缓存
        }
        // With no URL from either extra nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(mURL)) {
            webview.loadUrl(mURL);
        }


    }

    @Override
    public void setLightTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * With a history size of 3 and canGoBack true this calls goBack; a null list or a single entry
     * finishes the activity instead.
     */
    @Override
    public void onBackPressed() {
        WebBackForwardList webBackForwardList = webview.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getSize() > 1) {
            if (webview.canGoBack()) { // 表示按返回键时的操作
                webview.goBack();
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }


    @Override
    public void onClick(View v) {
        // The finally block reports the click to ViewTrack even if handling throws or finishes the
        // activity.
        JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
        try {
            int id = v.getId();
            // The back button reuses onBackPressed so it walks web history, while close finishes
            // at once.
            if (id == R.id.back_btn) {
                onBackPressed();
            } else if (id == R.id.btn_close) {
                this.finish();
            }
        } finally {
            ViewTrack.aspectOf().onClick(point);
        }
    }


    private static JoinPoint.StaticPart onCreatePoint;
    private static JoinPoint.StaticPart onClickPoint;

    /**
     * Builds the static method-execution parts for onCreate and onClick; makeJP later combines
     * each with the running instance and its argument.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseWebActivity.java", BaseWebActivity.class);
        onCreatePoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4",
                        "onCreate", "com.bellalia.dclightbridge.ui.BaseWebActivity", "android.os.Bundle", "savedInstanceState", "", "void"
                ), 35);
        onClickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick", "com.bellalia.dclightbridge.ui.BaseWebActivity", "android.view.View", "view", "", "void"
                ), 111);
    }
}
