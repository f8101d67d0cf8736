package com.bellalia.videolink.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.videolink.R;

/**
 * Shows one page of the agreement (service terms, privacy policy) whose address the splash passes
 * as web_url (a path is taken on the app's web server); links inside stay in this page.
 */
public class PermissionProtocolActivity extends BellaLiaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_protocol);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                tvTitle.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("web_url");
        // The agreement text links to paths of the app's web server, whose address is a setting.
        if (url != null && url.startsWith("/")) {
            url = AppConfig.getHtmlEnvi() + url;
        }
        webView.loadUrl(url);
    }
}
