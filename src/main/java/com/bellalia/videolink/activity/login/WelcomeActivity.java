/*
 * Landing screen offering login or guest entry. The title shows a greeting plus the current
 * non-production environment name, and an EventBus subscription refreshes it on EnvChangeEvent.
 * Tapping the title five times opens an ActionSheet of environment configs; choosing one switches
 * the environment and repoints the IM SDK. Login forwards any "scheme_url" extra to LoginActivity.
 * Guest entry posts a salted MD5 of the device id together with the raw id, and on success saves
 * the temporary user and opens JoinMeetingActivity.
 */
package com.bellalia.videolink.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.bean.PermissionDes;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.videolink.R;
import com.bellalia.videolink.utils.AppUtils;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.yiyaoren.videomeeting.entity.TempUser;
import com.bellalia.yiyaoren.videomeeting.ui.JoinMeetingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends BellaLiaBaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	public static final String INTENT_ALERT_JOIN_MEETING = "alertJoinMeeting";

    private TextView tvTitle;          // 标题
	private TextView tvLogin;          // 登录
	private TextView tvTourist;          // 游客进入
	/**
	 * Taps 1 to 4 raise this counter to 4. On the fifth tap it is above 3, so it resets to 0 and
	 * the environment sheet opens.
	 */
	private int clickTitle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        // The theme is set before super.onCreate so the ActionSheet picks up its iOS-style
        // attributes.
        setTheme(R.style.ActionSheetStyleiOS7);
        super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy so no events reach a destroyed activity.
		EventBus.getDefault().register(this);
        setContentView(R.layout.activity_welcome_c);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvTourist = (TextView) findViewById(R.id.tv_tourist);
        tvTitle.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvTourist.setOnClickListener(this);
        setLoginTxt();

        new PermissionDes();
        AppUtils.checkHasNewVersion(mThis, null);
		// Set by SchemeParseActivity when a temporary guest follows a join-by-id or meeting-info
		// link.
		if (getIntent().getBooleanExtra(INTENT_ALERT_JOIN_MEETING, false)) {
			MessageDialog dialog = new MessageDialog(mThis, "提示", "我知道了", null, "当前会议不允许游客进入，请登录后再尝试加入");
			dialog.setBtn1ClickListener(v -> dialog.dismiss());
			dialog.show();
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnvChangeEvent event) {
		setLoginTxt();
	}

	private void setLoginTxt() {
		String txt = getString(R.string.hello);
		if (!AppConfig.isProEnv()) {
			// The environment title is shown with "环境" removed. Each refresh outside production
			// also resyncs the IM SDK to the current environment's address and websocket.
			txt += "(" + AppConfig.getCurIp().title.replace("环境", "") + ")";
			ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
		}
		tvTitle.setText(txt);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_title:
			if (clickTitle > 3) {
				clickTitle = 0;
				ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancel))
						.setOtherButtonTitles(AppConfig.getAppConfigTitle())
						.setCancelableOnTouchOutside(false)
						.setListener(this).show();
			} else {
				clickTitle++;
			}
            break;
		case R.id.tv_login:
			// 跳登录界面
			String schemeUrl = getIntent().getStringExtra("scheme_url");
			Intent intent = new Intent(this, LoginActivity.class);
			if (!TextUtils.isEmpty(schemeUrl)) {
				intent.putExtra("scheme_url", schemeUrl);
			}
			startActivity(intent);
			break;
		case R.id.tv_tourist:
			// 游客进入
			getTempUser();
			break;
		default:
		}
    }

	/**
	 * 以设备id进行游客登录
	 */
	private void getTempUser() {
		// 设备id
		String deviceId = CommonUtils.getDeviceId(this);
		String salt = "YOUR_GUEST_LOGIN_SALT";
		// The MD5 of salt plus device id is sent next to the raw id, so the server can check the
		// two match.
		String cipherDeviceId = Md5Util.toMD5(salt + deviceId);
		RequestParams.Builder params = RequestParams.builder();
		params.putParam("cipherDeviceId", cipherDeviceId);
		params.putParam("deviceId", deviceId);
		RequestBean.Builder builder = RequestBean.builder().setMethod("POST").setParams(params).setUrl("auth2/v2/guest/login/auto");
		DcNet.with((Context) this).doAsynRequest(builder, new NormalResponseCallback<TempUser>() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int code, String message, String tag, ResponseBean<TempUser> responseBean) {
				ToastUtil.show((Context) WelcomeActivity.this, WelcomeActivity.this.getString(R.string.guest_login_failed));
			}

			@Override
			public void onSuccessful(String tag, TempUser data) {
				// A success with no data or an empty token is rerouted to onFailure with code -1,
				// so the user sees the same guest-failure toast.
				if (data == null || TextUtils.isEmpty(data.token)) {
					onFailure(-1, WelcomeActivity.this.getString(R.string.guest_login_failed), tag, null);
				} else {
					UserComment.saveTempUser(data.token, data.userId);
					// The temporary user is saved before JoinMeetingActivity starts, so that
					// screen runs with guest credentials.
					startActivity(new Intent(mThis, JoinMeetingActivity.class));
				}
			}
		});
	}
    
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order of AppConfig.getAppConfigTitle(), the list used to build the
		// sheet's buttons.
		AppConfig.changeEnvi(index, this);
		// The IM SDK is repointed at once so it uses the newly chosen environment's address and
		// websocket.
		ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		EventBus.getDefault().unregister(this);
    }
}
