/*
 * Web screen that loads a URL taken from the intent and shows a loading dialog until the page
 * finishes. It also lets the page set the title or be replaced through the bridge. onCreate reads
 * the extras, sets url and check404, and starts the load. setTitle then handles page requests
 * using those fields, and onWebViewPageFinished closes the dialog that onCreate opened.
 */
package com.bellalia.dcAppPlatform.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellalia.appalatform.R;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.Logger;
import com.bellalia.dcAppPlatform.entity.TitleTextJsModel;
import com.bellalia.yiyaorenProfessionLibrary.bridge.MyJsInterface;
import com.bellalia.dccommonlib.views.CommentLoadingDialog;

public class WebActivityForCompany extends NewWebViewActivity {
    public ProgressDialog mDialog;
    private WebView webview;
    private View mView;
    private TextView tv_title;
    private String url;
    /**
     * Keys of the intent extras: the URL is read from URLS_TYPE and the flags from the boolean
     * keys.
     */
    public static final String INTENT_CHECK_404 = "check_404";
    public static final String URL_TYPE = "url";
    public static final String URLS_TYPE = "urls";
    private String mFrom;
    public static final String INTENT_NO_CACHE = "noCache";
    public static final String TITLE = "title";
    public static final String HEAL_TEAM = "示例医护小组";
    public static final String INTENT_SHOW_TITLE = "showTitle";

    /**
     * Set at the end of onCreate. When true, a page that reports the title "404 Not Found" is
     * swapped for a bundled asset page.
     */
    private boolean check404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.activity_web_layout, null);
        setContentView(mView);
        url = getIntent().getStringExtra(URLS_TYPE);
        mDialog = new CommentLoadingDialog(this, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
        tv_title = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(mFrom) && "heart".equals(mFrom)) {
            tv_title.setText("");
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            if (url.startsWith("http") && (!getIntent().getStringExtra(TITLE).equals("公告") && !getIntent().getStringExtra(TITLE).equals(HEAL_TEAM))) {
            } else {
                tv_title.setText(getIntent().getStringExtra(TITLE));
            }
        }
        // The header group is made visible only when the showTitle extra is true; nothing here
        // hides it.
        if(getIntent().getBooleanExtra(INTENT_SHOW_TITLE, false)){
            findViewById(R.id.group_personal_data_top).setVisibility(View.VISIBLE);
        }
        webview = (WebView) findViewById(R.id.webview);
        WebSettings wSet = webview.getSettings();
        setWebview(webview);

        // With an empty or missing URL nothing loads and the dialog is never shown.
        if (!TextUtils.isEmpty(url)) {
            if (null != mDialog) {
                mDialog.show();
            }
            webview.loadUrl(url);
            Logger.d("yehj", "url---" + url);
        }

        webview.addJavascriptInterface(new MyJsInterface(this,webview), "androidJS");
        if (getIntent().getBooleanExtra(INTENT_NO_CACHE, false))
            //不需要缓存的页面禁用缓存
            wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        check404 = getIntent().getBooleanExtra(INTENT_CHECK_404, false);
    }

    @Override
    public void setTitle(final LightAppNativeRequest request, LightAppNativeResponse responseCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Request params are parsed as JSON into the title model. The view changes run on
                // the UI thread because views may only be touched there.
                TitleTextJsModel model = GsonUtil.getGson().fromJson(request.getParams().toString(), TitleTextJsModel.class);
                if (!TextUtils.isEmpty(mFrom) && "heart".equals(mFrom)) {
                    tv_title.setText("");
                } else if(check404 && "404 Not Found".equals(model.title)){
                    // Example: with check404 true and the page title "404 Not Found", the bundled
                    // not-found page replaces the content and the title stays unchanged.
                    webview.loadUrl("file:///android_asset/article_no_found.html");
                } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    tv_title.setText(model.title);
                }
            }
        });
    }

    @Override
    public void setMenuButton(LightAppNativeRequest request, LightAppNativeResponse responseCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        super.onWebViewPageStarted(view, url, favicon);
    }

    public void onLeftClick(View v) {
        // Closes the whole screen rather than stepping back through web history.
        finish();
    }
}
