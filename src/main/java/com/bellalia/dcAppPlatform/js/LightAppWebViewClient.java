/*
 * Turns page loads that carry the SCHEMA marker into native calls and sends a JSON reply back to
 * the page's JSBridge. onLoadResource hands such URLs to a fixed pool of 20 threads. process
 * parses each URL into a LightAppNativeRequest, maps its method name to a message code and posts
 * it to handler, which runs the matching JsBridgeUtils call or SetTitle callback. AsynloadResult
 * then injects the encoded response through loadUrl on the WebView's thread.
 * shouldOverrideUrlLoading and onPageStarted track the first URLs so that a back press on the
 * start page closes the activity, and onDestroy shuts the pool down.
 */
package com.bellalia.dcAppPlatform.js;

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
import com.bellalia.dcAppPlatform.js.jsbean.TitleJS;
import com.bellalia.dcAppPlatform.js.provider.EdaJSBridgeProvider;
import com.bellalia.dcAppPlatform.utils.JsBridgeUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LightAppWebViewClient extends WebViewClient {

	public final static String ACTIVITY_ID = "activityId";

	/**
	 * onLoadResource looks for this marker anywhere in the URL, while shouldOverrideUrlLoading
	 * checks it only as a prefix.
	 */
	public static String SCHEMA = "Bellalia_SimpleBridge:";

	public static int NUM_THREADS = 20;

    /**
     * Codes set as Message.what by process and tested in handler; a method name that matches none
     * leaves what at 0, which matches no branch in handler.
     */
    private static final int GET_PHONTS = 1;
    private static final int INVATE_DOCTOR = 2;
    private static final int SEARCH_DOCTOR = 3;
    private static final int SET_TITLE = 4;
    private static final int SET_TITLE_BUTTON = 6;

	protected WebView webview;

	protected EdaJSBridgeProvider jsBridge;
	protected ExecutorService executorSevice;
	protected LightAppActivity lightAppActivity;

	/**
	 * First non-bridge URL seen by shouldOverrideUrlLoading; it is set once and compared with
	 * later navigations for the back-key exit.
	 */
	private String reDirectedUrl = null;//重定向的url

	private boolean isFirstUrl = true;
	private String mFirstUrl = "";
	/**
	 * Set through setOnKeyBackFlag and cleared on every call to shouldOverrideUrlLoading.
	 */
	private boolean mOnKeyBack = false;//返回键
	/**
	 * When true at the end of process, the reply is not sent to the page; process clears it before
	 * each request.
	 */
	private boolean isAsynLoadUrl = false;//是否只异步加载URL
	private LightAppListener mLightAppListener;
	/**
	 * Receives setTitle and setMenuButton calls; while it is null, handler drops those requests.
	 */
	public SetTitle setTitle;

	public LightAppWebViewClient(LightAppActivity lightAppActivity) {
	    this.lightAppActivity = lightAppActivity;
		// The WebView is taken from the activity once, here; replies, scripts and asset reads all
		// go through this reference.
		this.webview = this.lightAppActivity.getWebview();
		this.jsBridge = new EdaJSBridgeProvider();
		this.executorSevice = Executors.newFixedThreadPool(NUM_THREADS);
	}

	@Override
	public void onLoadResource(final WebView view, final String url) {
		super.onLoadResource(view, url);
		// Ordinary resources are left to the WebView; only URLs that contain SCHEMA are processed.
		if (!url.contains(SCHEMA)) {
			super.onLoadResource(view, url);
			return;
		}
		try {
			// Work is dropped once the pool is shut down or the activity is finishing, and any
			// exception from execute is swallowed.
			if (!executorSevice.isShutdown() && !lightAppActivity.isFinishing()) {
				executorSevice.execute(new Runnable() {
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
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String reDirectedUrl) {
		// Back-key exit: when the back flag is set, the view is still on the first loaded URL, and
		// the navigation targets the first recorded redirect URL, loading stops, the activity
		// finishes, and true consumes the navigation.
		if (reDirectedUrl!=null&&reDirectedUrl.equals(this.reDirectedUrl) &&
                mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
			view.stopLoading();
			lightAppActivity.finish();
			mOnKeyBack = false;
			return true;
		} else {
			// The back flag is single-use, so any other navigation clears it.
			mOnKeyBack = false;
        }

		// Bridge URLs are never recorded as the redirect target.
		if (!reDirectedUrl.startsWith(SCHEMA)) {
			if (this.reDirectedUrl == null) {
				this.reDirectedUrl = reDirectedUrl;
			}
		}

		// Phone, SMS and mail links are opened in another app through ACTION_VIEW. True is
		// returned even if starting that app fails, so the WebView does not try to load them.
		if (reDirectedUrl.startsWith("tel:")
                || reDirectedUrl.startsWith("sms:")
                || reDirectedUrl.startsWith("smsto:")
                || reDirectedUrl.startsWith("mailto:")) {
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reDirectedUrl));
                lightAppActivity.startActivity(intent);
			} catch (Exception e) {
				Log.e("LightAppWebViewClient", e.getMessage());
			}
			return true;
        }

        return super.shouldOverrideUrlLoading(view, reDirectedUrl);
	}

	/**
	 * Runs on a pool thread.
	 */
	private void process(String url) {
		setAsynLoadUrl(false);
		LightAppNativeRequest request = new LightAppNativeRequest();
		LightAppNativeResponse response = new LightAppNativeResponse();
		request.setContext(lightAppActivity);
		try {
			request.parse(url);
			//调用函数
			Message message = new Message();
			message.obj = request;
			// An empty method name returns with no reply to the page.
			if (TextUtils.isEmpty(request.getMethod())) {
				return;
			}
			if ("getBigPhotos".equals(request.getMethod())) {
                message.what = GET_PHONTS;
            } else if ("priviate_inviteDoctor".equals(request.getMethod())) {
				message.what = INVATE_DOCTOR;
			} else if ("priviate_searchDoctor".equals(request.getMethod())) {
				message.what = SEARCH_DOCTOR;
			} else if ("setTitle".equals(request.getMethod())) {
                message.what = SET_TITLE;
            } else if ("setMenuButton".equals(request.getMethod())) {
				message.what = SET_TITLE_BUTTON;
			}
			// The native work runs later through handler, while the reply below is sent at once.
			// So the reply holds no result from that work, only a parse error if one occurred.
			handler.sendMessage(message);
        } catch (Exception e) {
			response.fail(e.getMessage());
		}
		// Example: if parse throws with message m, the page receives success 0, resultCode 1 and
		// resultMsg m for its callback id.
		AsynloadResult(request, response, !isAsynLoadUrl());
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            String json = ((LightAppNativeRequest)msg.obj).getParams().toString().replace("\\/","/");
            if (msg.what == GET_PHONTS) {
				JsBridgeUtils.getBigPhoto(json);
            } else if (msg.what == INVATE_DOCTOR) {
				JsBridgeUtils.invateDoctor(json);
			} else if (msg.what == SEARCH_DOCTOR) {
				JsBridgeUtils.searchDoctor(json);
			} else if (msg.what == SET_TITLE) {
				if (setTitle != null) {
					TitleJS titleJS = GsonUtil.getGson().fromJson(json, TitleJS.class);
					setTitle.setTitle(titleJS.title);
				}
			} else if (msg.what == SET_TITLE_BUTTON) {
				if (setTitle != null) {
					TitleJS titleJS = GsonUtil.getGson().fromJson(json, TitleJS.class);
					setTitle.setTitleRightButton(titleJS);
				}

			}
		}
	};

	/**
	 * 将结果回传给页面中的JSBridge
	 *
	 * @param isInvoke
	 *            为true时才回传结果
	 */
	public void AsynloadResult(final LightAppNativeRequest request, LightAppNativeResponse response, final boolean isInvoke) {
        // callbackId and data are computed on the calling thread; the injection itself is posted
        // to the WebView's thread.
        if (isInvoke) {
            final String callbackId = toJsLiteral(request.getCallbackId());
            final String data = response.encode();
            webview.post(new Runnable() {
                public void run() {
                    // Both values are inserted as JavaScript literals, e.g.
                    // JSBridge.handleMessageFromDC(7,{"success":1,"resultCode":0}).
                    String jsToInject = String.format("javascript:JSBridge.handleMessageFromDC(%s,%s)", callbackId, data);
                    webview.loadUrl(jsToInject);
                }
            });
        }

	}

	/**
	 * Turns a callback id into a JavaScript literal. null stays null, an integer with an optional
	 * minus sign such as -12 stays bare, and any other text such as abc is quoted and escaped as
	 * "abc".
	 */
	private static String toJsLiteral(String value) {
		if (value == null) {
			return "null";
		}
		if (value.matches("-?\\d+")) {
			return value;
		}
		return JSONObject.quote(value);
	}

	public void onDestroy() {
		// After shutdown, onLoadResource stops submitting new bridge calls.
		if (executorSevice != null) {
			executorSevice.shutdown();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    // Only the first page start records mFirstUrl, which the back-key check in
	    // shouldOverrideUrlLoading compares against.
	    if (isFirstUrl) {
	    	mFirstUrl = url;
	    	isFirstUrl = false;
        }
		super.onPageStarted(view, url, favicon);
		if (mLightAppListener != null) {
			mLightAppListener.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mLightAppListener != null) {
			mLightAppListener.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();//证书不可信时不加载页面
	}

    public interface SetTitle {
        void setTitle(String title);
		void setTitleRightButton(TitleJS titleJS);
    }

	public LightAppListener getmLightAppListener() {
		return mLightAppListener;
	}

	public void setmLightAppListener(LightAppListener mLightAppListener) {
		this.mLightAppListener = mLightAppListener;
	}

	public void setOnKeyBackFlag(boolean flag) {
	    this.mOnKeyBack = flag;
    }

    public boolean isAsynLoadUrl() {
        return isAsynLoadUrl;
    }

    public void setAsynLoadUrl(boolean asynLoadUrl) {
        isAsynLoadUrl = asynLoadUrl;
    }

    public interface LightAppListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }


	/**
	 * 执行js的方法
	 */
	public void evaluateJavascript(String js) {
		// Runs the script by loading a javascript: URL, so no value comes back to the caller.
		webview.loadUrl("javascript:" + js);
	}

	public String getJavascriptFileString() {
		return assetFile2Str("JSBridge-1.0.0.js");
	}


    /**
     * Returns the asset's text with its lines joined without newlines, dropping any line whose
     * first non-space characters are //. For example, "  // note" is dropped but "var a=1; //
     * note" is kept. Returns null if the asset cannot be opened or read.
     */
    public String assetFile2Str(String urlStr) {
        InputStream in = null;
        try {
			in = webview.getContext().getAssets().open(urlStr);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			StringBuilder total = new StringBuilder();
			do{
				line = bufReader.readLine();
				if (line!=null && !line.matches("^\\s*\\/\\/.*")) {
					total.append(line);
				}
			}while(line!=null);

			bufReader.close();
			in.close();
			return total.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
			try {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			} catch (Exception e) {
			}
		}
        return null;
    }
}
