/*
 * Abstract base activity for pages hosting a WebView. Subclasses call setWebview, which configures
 * settings, installs the client from getWebViewClient and wires listeners. A touch sets
 * isUserClicked, and the next page start with a nonzero hit-test type pushes the last finished URL
 * onto historyUrls. Page finish records mLastUrl and fills titleName once. File-chooser callbacks
 * are stored in the two upload fields, and onDestroy detaches and destroys the view.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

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

import com.bellalia.yiyaorenProfessionLibrary.app.PlBaseActivity;
import com.bellalia.common.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class LightAppActivity extends PlBaseActivity implements EdaJSWebview {
	protected WebView webview;
	protected LightAppWebViewClient webviewClient;
	protected String titleName;
	/**
	 * Grows by one URL per user-driven navigation and never holds the same URL twice in a row.
	 */
	private List<String> historyUrls = new ArrayList<String>();
	protected ValueCallback<Uri> mUploadFileCallBack;
	protected ValueCallback<Uri[]> mUploadFileCallBack_v500;
	// 用于处理5.0以上版本的WebView文件上传,

	private String mLastUrl;
	/**
	 * Set by any touch on the web view and cleared once a page start consumes it.
	 */
	private boolean isUserClicked = false;

	/**
	 * Must run before the listeners or clients are used. Until it runs, webview and webviewClient
	 * are null, and onDestroy's cleanup fails inside its try block, where the error is only
	 * printed.
	 */
	public void setWebview(WebView webview) {
		this.webview = webview;
		setWebView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setWebView() {
		// The client is created first because initViewsEvent, run at the end, attaches its
		// listener to it.
		webviewClient = getWebViewClient();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(webviewClient);
		// For example, Android 10 on brand B, model M gives "Qing/0.9.4;Android 10;B;M;" followed
		// by the default agent string.
		String ua = "Qing/0.9.4;Android "
				+ android.os.Build.VERSION.RELEASE + ";"
				+ android.os.Build.BRAND + ";" + android.os.Build.MODEL + ";"
				+ webview.getSettings().getUserAgentString();
		// A web view that already carries the mark keeps it once, as in TBSWebViewUtils.
		if (!webview.getSettings().getUserAgentString().startsWith("Qing/"))
			webview.getSettings().setUserAgentString(ua);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setDrawingCacheEnabled(false);//阻止缓存URL的位图
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置webview不使用缓存
		webview.setHorizontalScrollBarEnabled(false);//隐藏横向滚动条
		webview.setVerticalScrollBarEnabled(false);//隐藏纵向滚动条
		// API>=21时，WebSetting中的MixedContentMode默认为MIXED_CONTENT_NEVER_ALLOW
		//兼容模式：https页面可加载http图片等内容，但不加载http脚本
		if (Build.VERSION.SDK_INT >= 21)
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		String appCacheDir = "";
		webview.getSettings().setDomStorageEnabled(true);//启用DOM存储

		// 1024*1024*8 = 8,388,608 bytes, that is 8 MiB.
		webview.getSettings().setAppCacheMaxSize(1024*1024*8);
		appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();

		// 设置应用缓存文件路径
		webview.getSettings().setAppCachePath(appCacheDir);

		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT > 10) {
			webview.getSettings().setDisplayZoomControls(false);
			// Removes the interfaces the system itself injects, so pages see only JavaScript
			// objects the app adds; removeJavascriptInterface exists from API 11 on.
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
			webview.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		if (Build.VERSION.SDK_INT > 16) {
			// Media in pages waits for a user gesture before playing; this setter needs API 17.
			webview.getSettings().setMediaPlaybackRequiresUserGesture(true);
		}

		// Runs last because it needs both webview and webviewClient set.
		initViewsEvent();
	}

	/**
	 * Override point for subclasses; it is called once per setWebview.
	 */
	public LightAppWebViewClient getWebViewClient() {
		return new LightAppWebViewClient(this);
	}

	public LightAppWebViewChromeClient getWebViewChromeClient() {


		return new LightAppWebViewChromeClient();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The order is stop loading, detach from the parent, clear history, then destroy; the view
		// is removed from the hierarchy before it is destroyed.
		try {
			if (webviewClient != null) {
				webviewClient.onDestroy();
			}
			webview.stopLoading();
			ViewGroup parent = (ViewGroup)webview.getParent();
			if (parent != null){
				parent.removeView(webview);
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


	private void initViewsEvent() {
		webviewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WebView.HitTestResult mHitTestResult  = null;
				// If reading the hit test fails, type stays 0, and no history entry is recorded.
				try {
					mHitTestResult = view.getHitTestResult();
				} catch (Exception e) {
					e.printStackTrace();
				}
				int type = 0;
				if(mHitTestResult != null){
					type = mHitTestResult.getType();
				}
				//打开新页面时，需要判断是否是用户点击事件
				if(isUserClicked && type > 0){
				   if(mHitTestResult != null) {
					   if(mLastUrl != null && (historyUrls.isEmpty() || !historyUrls.get(historyUrls.size() - 1).equals(mLastUrl))){
						   historyUrls.add(mLastUrl);
					   }
				   }
				   isUserClicked = false;
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Recorded at finish so that, by the next page start, it names the page being
				// left.
				mLastUrl = url;
				// Only an empty title is filled, so later pages keep the first non-empty one; the
				// fixed fallback applies when the page has no title.
				if (TextUtils.isEmpty(titleName)) {
					titleName = view.getTitle();

				}
				if (TextUtils.isEmpty(titleName)) {
					titleName = "分享链接";
				}
			}
		});

		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//表示用户点击webview,表示用户操作
				isUserClicked = true;
				// Returning false lets the WebView still handle the touch.
				return false;
			}
		});

		webview.setWebChromeClient(new LightAppWebViewChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				mUploadFileCallBack = uploadFile;
			}

			// 5.0以上的文件选择
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				//判断当前是否已经有一个唤起处理工具在处理信息
				if(mUploadFileCallBack_v500 != null){
					mUploadFileCallBack_v500.onReceiveValue(null);
				}
				mUploadFileCallBack_v500 = valueCallback;
				// Returning true tells the WebView the result will come later through the stored
				// callback.
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Forwarded only when the client has a title receiver set.
				if(webviewClient != null && webviewClient.setTitle != null){
					webviewClient.setTitle.setTitle(title);
				}
			}

			//===================拦截alert，使用自定义弹框显示==============================
			@Override
			public boolean onJsAlert(WebView viewTmp, String url,
									 String message, final JsResult jsResult) {
				// Confirm resolves the JsResult with confirm and dismiss resolves it with cancel,
				// so each dialog ends the page's alert call once.
				final CustomDialog mCustomDialog = new CustomDialog.Builder(viewTmp.getContext(), new CustomDialog.CustomClickEvent() {
					@Override
					public void onDismiss(CustomDialog dialog) {
						if (jsResult != null) {
							jsResult.cancel();
						}
						dialog.dismiss();
					}

					@Override
					public void onClick(CustomDialog dialog) {
						if (jsResult != null) {
							jsResult.confirm();
						}
						dialog.dismiss();
					}
				}).setMessage(message).setPositive("确定").setNegative("取消").create();
				try {
					mCustomDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					// If the dialog cannot show, cancelling keeps the page's alert call from
					// waiting with no answer.
					if (jsResult != null) {
						jsResult.cancel();
					}
				}
				// Returning true tells the WebView the alert is handled here, so its default
				// dialog is not shown.
				return true;
			}


		});
	}


	public LightAppWebViewClient getWebviewClient() {
		return webviewClient;
	}

	public WebView getWebview() {
		return webview;
	}
}
