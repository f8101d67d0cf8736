/*
 * Shows a web page in an embedded WebView, taking the address and header title from the launching
 * Intent. onCreate wires the views, installs MyWebviewclient and enables JavaScript before
 * initData loads the URL. MyWebviewclient shows the inherited mDialog while a page loads and shows
 * the close button whenever the loaded address differs from the starting one. Back presses step
 * through the WebView history before finishing the activity.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.yiyaoren.login.R;

/**
 * 网站跳转
 */
@Deprecated
public class WebActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_WEB_URL = "webUrl";
    public static final String INTENT_WEB_TITLE = "webTitle";
    public static final String INTENT_WEB_RECEIVE_TITLE = "webReceiveTitle";

    private WebView mWebView;
    /**
     * Starting address from the Intent, compared with each page load to decide whether the close
     * button shows.
     */
    private String mURL;
    private String mCurrentUrl;
    private Button mCloseBtn;
    private TextView webTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_web_layout);
        initView();
        // Installed before initData calls loadUrl, so the first page start and finish already
        // reach this client.
        mWebView.setWebViewClient(new MyWebviewclient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        initData();
    }

    private void initView() {
        mCloseBtn = getViewById(R.id.btn_close);
        webTitle = getViewById(R.id.title_text);
        mWebView = getViewById(R.id.webview);
        View view =getViewById(R.id.back_btn);
        view.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        mURL = getIntent().getStringExtra(INTENT_WEB_URL);
        String title = intent.getStringExtra(INTENT_WEB_TITLE);
        // Defaults to false, so the header keeps the Intent title unless the caller asks for the
        // page's own title.
        boolean webReceiveTitle = intent.getBooleanExtra(INTENT_WEB_RECEIVE_TITLE,false);
        webTitle.setText(title);

        mWebView.loadUrl(mURL);
        if(webReceiveTitle){
            setPageTitle();
        }
    }

    private void setPageTitle(){
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the Intent title stays until the page supplies a
                // real one.
                if(!TextUtils.isEmpty(title)){
                    webTitle.setText(title);
                }
            }
        });
    }
    /**
     * 页面跳转
     */
    private class MyWebviewclient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mDialog.show();
            mCurrentUrl = url;
            // Example: loading mURL hides the close button, following a link to another address
            // shows it, and returning to mURL hides it again.
            if (!mCurrentUrl.equals(mURL)) {
                mCloseBtn.setVisibility(View.VISIBLE);
            } else {
                mCloseBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load each clicked link itself rather than handing
            // it to another app.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if (backForwardList == null) {
            finish();
            return;
        }
        // A history of one entry leaves nothing to go back to, so the activity finishes; otherwise
        // the WebView steps back a page when it can.
        if (backForwardList!= null && backForwardList.getSize() == 1) {
            finish();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The header back button acts like the system back key, while the close button leaves at
        // once regardless of history.
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.btn_close) {
            finish();
        }
    }
}
