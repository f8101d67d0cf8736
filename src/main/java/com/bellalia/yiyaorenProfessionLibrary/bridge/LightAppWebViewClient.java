/*
 * Turns bridge calls from page JavaScript into native actions. Loaded resources whose URL contains
 * SCHEMA are parsed on a thread pool into a LightAppNativeRequest. Title-related methods are
 * forwarded to a Handler, which updates the screen through the SetTitle callback. A reply is then
 * pushed back into the page by loading a javascript: URL that calls JSBridge.handleMessageFromDC.
 * The client also remembers the first page URL and the first non-bridge navigation so a back-key
 * flag can close the activity, hands tel/sms/mailto links to the system, and relays page start and
 * finish to an optional listener.
 */
package com.bellalia.yiyaorenProfessionLibrary.bridge;

import com.bellalia.common.lightbridge.LightAppNativeRequest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalia.common.utils.GsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LightAppWebViewClient extends WebViewClient {
	/**
	 * Read only once, in the constructor, so changing it afterwards does not resize a pool that
	 * already exists.
	 */
	public static int NUM_THREADS = 20;
	/**
	 * Bridge marker: onLoadResource accepts it anywhere in the URL, while shouldOverrideUrlLoading
	 * checks only for it as a prefix.
	 */
	public static String SCHEMA = "Bellalia_SimpleBridge:";
	public final static String ACTIVITY_ID = "activityId";
	protected WebView webview;
	protected EdaJSBridgeProvider jsBridge;
	protected LightAppActivity lightAppActivity;
	protected ExecutorService executorSevice;

	public SetTitle setTitle;

   /**
    * First URL seen by shouldOverrideUrlLoading that does not start with SCHEMA; it is written
    * once and never reset, and the back-key exit check compares against it.
    */
   private  String reDirectedUrl = null;
	private boolean isFirstUrl = true;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * this client; that is where the title callbacks run. Messages whose what matches neither
	 * title code are received but do nothing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LightAppNativeRequest request = (LightAppNativeRequest) msg.obj;
			// Escaped slashes "\/" become "/" before Gson parsing. This line runs for every
			// message, including those the branches below ignore.
			String json = request.getParams().toString().replace("\\/", "/");
			if(msg.what == SET_TITLE){
				if(setTitle != null){
					TitleJS js = GsonUtil.getGson().fromJson(json, TitleJS.class);
					setTitle.setTitle(js.title);
				}
			}else if(msg.what == SET_TITLE_BUTTON){
				if(setTitle != null){
					TitleJS js = GsonUtil.getGson().fromJson(json, TitleJS.class);
					setTitle.setTitleRightButton(js);
				}
			}
		};
	};

	/**
	 * The WebView is taken from the activity at this point, so the activity must already have
	 * created it.
	 */
	public LightAppWebViewClient(LightAppActivity lightAppActivity) {
		this.lightAppActivity = lightAppActivity;
		webview = lightAppActivity.getWebview();
		jsBridge = new EdaJSBridgeProvider();
		executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
	}
	private String mFirstUrl = "";
	@Override
	public void onLoadResource(WebView view, final String url) {
		super.onLoadResource(view, url);
		// Resources without the marker fall through to the default handling and go no further.
		if (!url.contains(SCHEMA)) {
			super.onLoadResource(view, url);
			return;
		}
		try {
			// Once onDestroy has shut the pool down, or while the activity is finishing, bridge
			// URLs are dropped. Any rejection thrown by execute is swallowed by the empty catch.
			if (!(executorSevice.isShutdown() || lightAppActivity.isFinishing())) {
				executorSevice.execute(new Runnable() {
					@Override
					public void run() {
						process(url);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageCommitVisible(WebView view, String url) {
		super.onPageCommitVisible(view, url);
		
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
	private boolean mOnKeyBack = false;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//点击了退回键 并且第一个url和点击退回的url相同
		if(url != null  && url.equals(reDirectedUrl) && mFirstUrl.equals(view.getUrl())){
			if(mOnKeyBack){
				view.stopLoading();
				this.lightAppActivity.finish();
				mOnKeyBack = false;
				return true;
			}
		}
		// The flag is one-shot: any navigation that does not exit clears it, so it has to be set
		// again before each back press.
		mOnKeyBack = false;

		// Only the first non-bridge navigation is recorded; later ones leave reDirectedUrl
		// unchanged.
		if(url.startsWith(LightAppWebViewClient.SCHEMA) || this.reDirectedUrl != null){

		}else {
			this.reDirectedUrl = url ;
		}
		// These schemes are handed to the system via ACTION_VIEW. The method returns true even if
		// no app can open the link, in which case the exception is only logged.
		if (url.startsWith("tel:") || url.startsWith("sms:")
				|| url.startsWith("smsto:") || url.startsWith("mailto:")) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				lightAppActivity.startActivity(i);
			} catch (Exception e) {
				Log.e("LightAppWebViewClient",e.getMessage());
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	private void process(String url) {
		// The shared flag is reset for each call, so a reply is sent unless isAsynLoadUrl is set
		// to true before the last line of this method.
		setAsynLoadUrl(false);
		LightAppNativeRequest request = new LightAppNativeRequest();
		LightAppNativeResponse response = new LightAppNativeResponse();
		request.setContext(lightAppActivity);
		try {
			/**
			 * 解析来自js的消息
			 */
			request.parse(url);
			Message msg = new Message();
			msg.obj = request;
			// A request with no method returns here, which also skips AsynloadResult, so the page
			// gets no callback.
			if(TextUtils.isEmpty(request.getMethod()))
			    return;
			if ("getBigPhotos".equals(request.getMethod())) {
				msg.what = GET_PHONTS;

			}else if("priviate_inviteDoctor".equals(request.getMethod())){
				msg.what = INVATE_DOCTOR;
			}else if("priviate_searchDoctor".equals(request.getMethod())){
			   msg.what = SEARCH_DOCTOR;
			}else if("setTitle".equals(request.getMethod())){
			   msg.what = SET_TITLE;
			}else if("setMenuButton".equals(request.getMethod())){
				msg.what = SET_TITLE_BUTTON;
			}
			// The message is sent even when no method name matched; its what then stays 0 and the
			// handler ignores it.
			handler.sendMessage(msg);
		} catch (Exception e) {
			// A parse failure is recorded on the response with the exception message, and a reply
			// is still attempted below.
			response.fail(e.getMessage());
		}
		AsynloadResult(request, response, !isAsynLoadUrl());
	}

	/**
	 * Both values are spliced in verbatim by %s, so they must already be valid JavaScript. For
	 * example, callbackId 3 and data {"a":1} give JSBridge.handleMessageFromDC(3,{"a":1}). The
	 * load is posted because the WebView has to be driven from its UI thread, while process runs
	 * on a pool thread.
	 */
	public void AsynloadResult(LightAppNativeRequest request,
							   LightAppNativeResponse response, boolean hasReturnValue) {
		if (hasReturnValue) {
			final String callbackId = request.getCallbackId();
			final String data = response.encode();
			webview.post(new Runnable() {

				@Override
				public void run() {
					String javascript = String.format(
							"javascript:JSBridge.handleMessageFromDC(%s,%s)",
							callbackId, data);
					webview.loadUrl(javascript);
				}
			});

		}
	}

	public void onDestroy() {
		if(executorSevice != null){
			executorSevice.shutdown();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {


		// Only the very first page start is kept; shouldOverrideUrlLoading compares it with the
		// WebView's current URL for the back-key exit.
		if(isFirstUrl){
			mFirstUrl 		= 	url;
			isFirstUrl	=	 false;
		}
		super.onPageStarted(view, url, favicon);
		if (null != mLightAppListener) {
			mLightAppListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (null != mLightAppListener) {
			mLightAppListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
        // Every SSL error cancels the load, so the page never proceeds past a certificate problem.
        handler.cancel();
	}

	private LightAppListener mLightAppListener;

	public LightAppListener getmLightAppListener() {
		return mLightAppListener;
	}
	/**
	 * true的时候，点击退回键，直接退出轻应用
	 */
	public void setOnKeyBackFlag(boolean flag){
		 // The flag is consumed by the next shouldOverrideUrlLoading call, which clears it whether
		 // or not the activity exits.
		 this.mOnKeyBack = flag;
	}

	public void setmLightAppListener(LightAppListener mLightAppListener) {
		this.mLightAppListener = mLightAppListener;
	}

	public interface LightAppListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);
	}

	/**
	 * Decides whether process sends a reply: the reply is sent only while this is false.
	 */
	private boolean isAsynLoadUrl = false;

	public boolean isAsynLoadUrl() {
		return isAsynLoadUrl;
	}

	public void setAsynLoadUrl(boolean isAsynLoadUrl) {
		this.isAsynLoadUrl = isAsynLoadUrl;
	}

	/**
	 * Message codes chosen in process; only SET_TITLE and SET_TITLE_BUTTON are acted on by the
	 * handler.
	 */
	private final static int GET_PHONTS = 1;
	private final static int INVATE_DOCTOR = 2;
	private final static int SEARCH_DOCTOR = 3;
	private final static int SET_TITLE     = 4;
	private final static int SET_TITLE_BUTTON = 6;

	public  interface SetTitle{
		void setTitle(String  json);
		void setTitleRightButton(TitleJS json);
	}

	/**
	 * Runs the script via a javascript: URL load, so it must be called on the WebView's UI thread.
	 */
	public void evaluateJavascript(String script) {
		webview.loadUrl("javascript:"+script);
	}

	/**
	 * Returns null if the asset cannot be read.
	 */
	public String getJavascriptFileString() {
		return assetFile2Str("JSBridge-1.0.0.js");
	}

	/**
	 * 把asset目录下的文件读取出来转为字符串
	 */
	public String assetFile2Str(String fileName) {
		InputStream in = null;
		try {
			in = webview.getContext().getAssets().open(fileName);
			// line buffer
			String line = null;
			// text buffer
			StringBuilder buffer = new StringBuilder();
			// read buffer
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			// read file contents line by line, skipping comment lines
			do {
				line = reader.readLine();
				// Whole-line // comments are dropped, but a trailing // after code is kept. Kept
				// lines are joined with no separator, so statements must end in ; or braces to
				// stay valid JavaScript.
				if (line != null && !line.matches("^\\s*\\/\\/.*")) {
					buffer.append(line);
				}
			} while (line != null);

			reader.close();
			in.close();
			// shrinked file contents
			return buffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, yields null rather than partial text.
			return null;
		}finally{
			try {
				if(in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
