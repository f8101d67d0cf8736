/*
 * Shows an H5 page in a WebView inside a light-app activity whose bridge is a lazily created
 * YyrLightBridge. onCreate reads the URL, name and title from the intent, sets up the title bar
 * and WebView, and loads the URL with a lang parameter. When the bridge has set mIsWXPay, onResume
 * either reloads the page or asks the server about the order. If the order is confirmed, it loads
 * the settlement page and sets mIsClearHistory, so that onWebViewPageFinished clears the history
 * once that page finishes loading.
 */
package com.bellalia.yiyaorencommon.web.ui;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.proxy.CommonPaths;
import com.bellalia.router.simpleImpl.DApplicationLike;
import com.bellalia.yiyaoren.yiyaorencommonlibrary.R;
import com.bellalia.yiyaorencommon.YiYaoRenUser;
import com.bellalia.yiyaorencommon.YyrConstants;
import com.bellalia.yiyaorencommon.web.YyrLightBridge;

/**
 * H5
 */

public class YyrWebActivity extends LightAppActivity<YyrLightBridge> implements View.OnClickListener {
    /**
     * 不使用缓存
     */
    public static final String INTENT_NO_CACHE = "noCache";
    /**
     * Comes from the router model's url, or from the "URL" extra when that is empty.
     */
    private String mURL;
    /**
     * 等待窗口
     */
    public ProgressDialog mDialog;

    protected WebView webview;
    private TextView btn_back;
    private Button btn_close;
    private TextView tv_title;
    /**
     * One-shot flag set after a confirmed payment. onWebViewPageFinished and onClearHistory each
     * reset it when they act on it.
     */
    private boolean mIsClearHistory;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private boolean mIsPayAction;

    /**
     * Static, so a single callback is shared by every instance of this activity. The field has the
     * same name as its type.
     */
    public static AppCallBack AppCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_web_layout);
        CommonPaths.ActivityLightApp model = CommonPaths.ActivityLightApp.with(getIntent().getExtras());
        mURL = model.getUrl();
        titleText = model.getTitle();
        // Fallback for callers that pass the address as a plain "URL" extra instead of through the
        // router model.
        if (TextUtils.isEmpty(mURL)) {
            mURL = getIntent().getStringExtra("URL");
        }
        String name = model.getName();
        mDialog = new ProgressDialog(this, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
        btn_back = (TextView) findViewById(R.id.back_btn);
        btn_back.setOnClickListener(this);
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        btn_close.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.title_text);
        // Title precedence: name is shown first, titleText overrides it further down, and page
        // titles from setLightTitle apply only when titleText is empty.
        if (!TextUtils.isEmpty(name)) {
            tv_title.setText(name);
        }
        webview = (WebView) findViewById(R.id.webview);
        TBSWebViewUtils.setAndroidWebViewUserAgent(webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows some insecure subresources inside secure pages, as modern browsers do. The
            // setting exists only from Lollipop on.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setWebview(webview);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (getIntent().getBooleanExtra(INTENT_NO_CACHE, false)) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (!TextUtils.isEmpty(mURL)) {
            // Only two values are sent. For example, "en_GB" becomes "en_US", while "fr_FR" or
            // "zh_TW" becomes "zh_CN".
            String language = getResources().getConfiguration().locale.toString();
            if (language.startsWith("en")) {
                language = "en_US";
            } else {
                language = "zh_CN";
            }
            // The chosen language is added to the URL as the lang parameter through
            // UrlUtil.makeGetUrl before the page loads.
            String url = UrlUtil.makeGetUrl(mURL, "lang", language);
            webview.loadUrl(url);
        }
        // h5需要固定标题
        if (!TextUtils.isEmpty(titleText)) {
            tv_title.setText(titleText);
        }
    }


    String titleText;

    @Override
    public void setLightTitle(String title) {
        // Titles reported by the page never replace a fixed titleText. They are ignored when they
        // are empty.
        if (TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    @Override
    public YyrLightBridge getLightBridge() {
        // Created once and then reused, because the bridge keeps the payment state (mIsWXPay,
        // mOrderId, mAccountSettleHtml) that onPayAction reads.
        if (mBridge == null) {
            mBridge = new YyrLightBridge();
        }
        return mBridge;
    }

    private YyrLightBridge mBridge;

    @Override
    public void showShareBtn(String url, String title) {

    }

    @Override
    public void onBackPressed() {
        String currentUrl = webview.getUrl();
        // The top-up page closes the screen right away instead of stepping back through the
        // WebView history.
        if (currentUrl != null && currentUrl.contains("/mum/web/wap/dist/topup.html?sourceType=app")) {
            finish();
        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void setTitleRightButton(String url, String title) {

    }

    /**
     * Returns true, and finishes the activity, only when the post-payment flag is still set. The
     * flag is cleared first, so this fires only once.
     */
    public boolean onClearHistory() {
        if (mIsClearHistory) {
            mIsClearHistory = false;
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.back_btn) {
            onBackPressed();
        } else if (viewId == R.id.btn_close) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Payment state is checked every time the activity comes back to the foreground.
        onPayAction();
    }

    /**
     * 支付回调
     */
    protected void onPayAction() {
        if (getLightBridge().mIsWXPay) {
            // Cleared before the check so that later resumes do not query or reload again.
            getLightBridge().mIsWXPay = false;
            // When no settlement page is configured, a plain reload of the current page is the
            // only response to a payment.
            if (TextUtils.isEmpty(getLightBridge().mAccountSettleHtml)) {
                webview.reload();
            } else {
                String orderId = getLightBridge().mOrderId;
                // With an empty order id nothing happens at all: no query and no reload.
                if (!TextUtils.isEmpty(orderId)) {
                    // The order id is appended directly, for example PAY_QUERY followed by "123".
                    String url = YyrConstants.PAY_QUERY + orderId;
                    DcNet.with(DApplicationLike.app).doAsynRequest(
                            new RequestBean.Builder()
                                    .setMethod("GET")
                                    .setUrl(url),
                            new NormalResponseCallback<String>() {
                                YiYaoRenUser user;

                                @Override
                                public void onSuccessful(String message, String message2) {
                                    // Only a second argument exactly equal to "true" counts as
                                    // paid. Any other value leaves the page as it is.
                                    if (TextUtils.equals(message2, "true")) {
                                        // Set before loadUrl so that the finish of the settlement
                                        // page clears the history. After that, canGoBack is false
                                        // and back closes the activity.
                                        mIsClearHistory = true;
                                        // The environment prefix from AppConfig is joined with the
                                        // settlement path held by the bridge.
                                        webview.loadUrl(AppConfig.getEnvi() + getLightBridge().mAccountSettleHtml);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String message, String data, ResponseBean<String> respActual) {
                                    // If the query fails, the current page is reloaded instead of
                                    // moving on to settlement.
                                    webview.reload();
                                }
                            }
                    );
                }
            }
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);
        if (mIsClearHistory) {
            mIsClearHistory = false;
            // Removes the pages before settlement, so back cannot return to them.
            webview.clearHistory();
        }
    }
}
