package com.bellalia.videolink.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.bellalia.cast.screen.CastScreenActivity;
import com.bellalia.common.AppManager;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.UrlUtil;
import com.bellalia.dcenterpriseorg.utils.CacheUtil;
import com.bellalia.dcuser.model.bean.DcUser;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.videolink.activity.BaseActivity;
import com.bellalia.videolink.activity.LightWebActivity;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.utils.AppUtils;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;
import com.bellalia.yiyaoren.videomeeting.utils.VLinkLibraryUtils;
import com.bellalia.yiyaoren.videomeeting.utils.VideoLinkUtils;

import java.util.Map;

public class SchemeParseActivity extends BaseActivity {
	public static final String MEDICAL_SCHEME_INFO = "WJYSchemeInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.e("SchemeParseActivity", "onCreate");
		super.onCreate(savedInstanceState);
		// Registered here and removed in finish, so AppManager tracks this screen only while it is
		// alive.
		AppManager.getAppManager().addActivity(this);

		if (parseData(getIntent())) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.e("SchemeParseActivity", "onNewIntent");
		super.onNewIntent(intent);
		if (parseData(intent)) {
			finish();
		}
	}

	@Override
	public void finish() {
		Logger.e("SchemeParseActivity", "finish");
		super.finish();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * Holds whether CacheUtil saved scheme info from the intent; it is passed on to the clipboard
	 * check.
	 */
	boolean launchFromIntent;

	private boolean parseData(Intent intent) {
		Uri data = intent.getData();

		// An intent that is not ACTION_VIEW, or has no data, opens nothing, but parseData still
		// returns true and the activity finishes.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && !TextUtils.isEmpty(data.toString())) {
			String host = data.getHost();
			String path = data.getPath();
			/**
			 * host 为 ScanUrl 时，path 为 base64 编码的内部链接
			 */
			if ("ScanUrl".equalsIgnoreCase(host)) {
				if (path == null || path.length() < 1) {
					// A path of just "/" passes this check, decodes to an empty string and goes to
					// the splash screen below.
					return true;
				}
				// 去掉 path 开头的 '/' 后再做 base64 解码
				String scheme;
				try {
					// Flag 0 is Base64.DEFAULT. Bad Base64 becomes an empty string, which leads to
					// the splash branch.
					scheme = new String(Base64.decode(path.substring(1), 0));
				} catch (IllegalArgumentException e) {
					scheme = "";
				}
				Map<String, String> params = UrlUtil.getUrlParams(scheme);
				if (TextUtils.isEmpty(scheme)) {
					startActivity(new Intent(mThis, SplashActivity.class));
					return true;
				}
				// 从会议邀请链接进入
				if (scheme.startsWith("app://joinMeetingWithNum")) {
					DcUser.CommonUser user = DcUserDB.getUser().commonUser;
					String roomNum = params.get("meetingNum");
					// The same rule as the H5 branch: a temporary user, or one missing a token or
					// userId, counts as not logged in.
					if (user.tempUser || TextUtils.isEmpty(user.token) || TextUtils.isEmpty(user.userId)) {
						// 未正式登录：带上会议号从启动页进入
						AppManager.getAppManager().finishAllActivity();
						Intent intent1 = new Intent(mThis, SplashActivity.class);
						// The meeting number rides along so the splash flow can join the meeting
						// after login.
						intent1.putExtra("roomNum", roomNum);
						startActivity(intent1);
					} else {
						// 正式用户直接进入会议
						AppUtils.afterSplash(mThis);
						startActivity(new Intent(mThis, JoinMeetingActivity.class).putExtra("roomNum", roomNum));
					}
					return true;
				}
				// 按会议 id 直接入会
				if (scheme.startsWith("app://joinMeetingRightNow")) {
					// Temporary guest users cannot join by id. WelcomeActivity reads this extra
					// and shows a "guests not allowed" dialog.
					if (VLinkLibraryUtils.isTempSxtUser()) {
						startActivity(new Intent(mThis, WelcomeActivity.class).putExtra(WelcomeActivity.INTENT_ALERT_JOIN_MEETING, true));
						return true;
					}
					AppUtils.afterSplash(mThis);
					String id = params.get("id");
					VideoLinkUtils.joinMeetingForId(mThis, id);
					return true;
				} else if (scheme.startsWith("app://meetingInfo")) {
					if (VLinkLibraryUtils.isTempSxtUser()) {
						startActivity(new Intent(mThis, WelcomeActivity.class).putExtra(WelcomeActivity.INTENT_ALERT_JOIN_MEETING, true));
						return true;
					}
					AppUtils.afterSplash(mThis);
					String id = params.get("id");
					VideoLinkUtils.goMeetingDetail(mThis, id);
					return true;
				}
				else if (scheme.startsWith("app://CastScreen")) {
					Intent intent1 = new Intent(SchemeParseActivity.this, CastScreenActivity.class);
					// Every decoded query parameter is copied as a string extra, so the cast
					// screen receives the link's keys unchanged.
					for (Map.Entry<String, String> item :
							params.entrySet()) {
						intent1.putExtra(item.getKey(), item.getValue());
					}
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
					finish();
				} else if (scheme.startsWith("app://H5")) {
					DcUser.CommonUser user = DcUserDB.getUser().commonUser;
					String url;
					if (scheme.contains("app://H5?url=") && scheme.split("\\?").length > 2) {
						url = scheme.replace("app://H5?url=", "");
					} else {
						url = params.get("url");
					}

					if (user.tempUser || TextUtils.isEmpty(user.token) || TextUtils.isEmpty(user.userId)) {
						Intent intent1 = new Intent(mThis, SplashActivity.class);
						// The URL is handed on under "scheme_url", the same key WelcomeActivity
						// forwards to LoginActivity.
						intent1.putExtra("scheme_url", url);
						startActivity(intent1);
					} else {
						LightWebActivity.openActivity(mThis, url);
					}
					finish();
				}
			} else {
				// Links with any other host are cached for later handling rather than routed
				// directly here.
				launchFromIntent = CacheUtil.saveSchemeInfoFromIntent(this, MEDICAL_SCHEME_INFO);
				CacheUtil.saveClipboardDataIfNeed(this, MEDICAL_SCHEME_INFO, launchFromIntent);
				// MainActivity.init decides whether the app is already running. If it is, the main
				// screen is reused through the router; otherwise the app starts cold from splash.
				if (MainActivity.init) {
					try {
						RoutePaths.MainActivity.create().start(this);
					} catch (Exception e) {
						// 路由跳转失败时忽略
					}
				} else {
					Intent intent1 = new Intent(this, SplashActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
				}
			}
		}
		return true;
	}

}
