package com.bellalia.common.lightbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Sets up a WebView for light-app pages and carries the chrome client that asks its screen for files and titles. */
public class LightWebHelper {

    /** What the chrome client asks of the screen. */
    public interface ILightWebCallback {
        /** The page wants a file; the screen answers through the callback (null = none). */
        void openFileChooser(ValueCallback<Uri[]> callback);

        void onReceivedTitle(String title);
    }

    private final WebView webView;

    public LightWebHelper(WebView webView) {
        this.webView = webView;
    }

    /** JavaScript, DOM storage and wide viewport on, with the given client. */
    public void setWebView(WebViewClient client) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setAllowFileAccess(true);
        webView.setWebViewClient(client);
    }

    public static class LightAppWebChromeClient extends WebChromeClient {

        private final ILightWebCallback callback;

        public LightAppWebChromeClient(ILightWebCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            if (callback == null) return false;
            callback.openFileChooser(filePathCallback);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (callback != null) callback.onReceivedTitle(title);
        }
    }
}
