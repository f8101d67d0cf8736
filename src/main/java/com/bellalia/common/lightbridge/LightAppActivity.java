package com.bellalia.common.lightbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bellalia.common.BellaLiaBaseActivity;

/**
 * Base of the web screens of light apps. setWebview(view) sets the page up with the screen's bridge
 * (getLightBridge, whose public methods the page calls) and a chrome client that reports titles
 * (setLightTitle) and file requests (showFileChooser; answer with showFileCallback, end with
 * destroyFileCallback).
 */
public abstract class LightAppActivity<B> extends BellaLiaBaseActivity {

    protected WebView webview;
    private ValueCallback<Uri[]> fileCallback;

    protected final LightWebHelper.ILightWebCallback mLightWebCallback = new LightWebHelper.ILightWebCallback() {
        @Override
        public void openFileChooser(ValueCallback<Uri[]> callback) {
            destroyFileCallback();
            fileCallback = callback;
            showFileChooser();
        }

        @Override
        public void onReceivedTitle(String title) {
            setLightTitle(title);
        }
    };

    public abstract B getLightBridge();

    public abstract void setLightTitle(String title);

    public abstract void showShareBtn(String title, String content);

    public abstract void setTitleRightButton(String title, String action);

    public void setWebview(WebView webView) {
        this.webview = webView;
        new LightWebHelper(webView).setWebView(new LightAppWebViewClient<>(this, webView, getLightBridge(), false));
        webView.setWebChromeClient(new LightWebHelper.LightAppWebChromeClient(mLightWebCallback));
    }

    /** The page asked for a file; by default none is offered. */
    protected void showFileChooser() {
        destroyFileCallback();
    }

    /** Hands the chosen file to the page. */
    protected void showFileCallback(Uri uri) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileCallback = null;
        }
    }

    /** Ends a pending file request without a file. */
    protected void destroyFileCallback() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onWebViewPageFinished(WebView view, String url) {
    }
}
