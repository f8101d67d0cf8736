/*
 * Confirms account deletion with a one-time code sent to the user's phone, or to their email when
 * the stored telephone is empty, then verifies the typed code and calls the write-off endpoint.
 * Tapping the get-code view requests a code. On success the returned id goes into smsId, the
 * request time into codeReqTs, and a Handler runs the resend countdown. Delete only acts once
 * smsId is set and the code field is non-empty. After a confirmation dialog the code is verified,
 * and only a successful verification leads to deleteAccount and then logout.
 */
package com.bellalia.videolink.activity.me;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.chinamediportal.videolink.R;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.SignUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.BellaliaCallBackImpl;
import com.bellalia.videolink.utils.SxtUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountDeleteSmsCodeActivity extends BaseTitleActivity{
	private ViewHolder mHolder;
	private EditText etCode;
	private String smsId;
	private boolean isEmail;
	/**
	 * Loaded from DcUserDB in initView; every request below reads the telephone or email address
	 * from this object.
	 */
	private LoginResult.UserBean mUser;
	@Override
	public View getContentView() {
		return inflate(R.layout.activity_account_delete_sms_code);
	}

	@Override
	public void initView() {
		setBackIcon(R.mipmap.icon_back);
		setTitleStr(R.string.sxt_del_account);
		setBaseTitleColor(Color.WHITE);
		mHolder = ViewHolder.get(mThis, clContext);
		mUser = DcUserDB.getUser(LoginResult.UserBean.class);
		etCode = mHolder.getView(R.id.et_code);
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Full opacity marks the button as ready and 0.4 dims it. This only changes how it
				// looks: the click handler repeats the same check. The alpha is recomputed only
				// when the text changes, so an smsId that arrives after typing does not brighten
				// the button until the next edit.
				float aphla = (smsId != null && s.length() != 0) ? 1 : 0.4f;
				mHolder.getView(R.id.btn_delete).setAlpha(aphla);
			}
		});
		// initTipMsg repeats this same assignment from the same telephone value, so both give the
		// same result.
		isEmail = TextUtils.isEmpty(mUser.getTelephone());
		initTipMsg();
	}

	private void initTipMsg(){
		String phone = mUser.getTelephone();
		isEmail = TextUtils.isEmpty(phone);

		if(isEmail)/* 邮箱*/{
			String emailAddress = mUser.getEmailAddress();
			// Without an email address the tip text is left as the layout defines it.
			if(emailAddress == null){return;}
			mHolder.setText(R.id.tv_tip_sent, getString(R.string.sxt_del_send_auth_code_to_email, SxtUtils.hideEmail(mUser.getEmailAddress())));

		}else/*手机号*/{
			// Keeps the first three digits and the part from index 7 on, with four asterisks
			// between. For example "12345678901" (11 chars) becomes "123" + "****" + "8901". A
			// 5-character number gives realLen 5 and an empty tail, so "12345" becomes "123****".
			// Numbers of three characters or fewer are shown unmasked.
			int len = 7;
			String replace = "****";
			int phoneLength = phone.length();
			int realLen = Math.min(len,phoneLength);
			if(phoneLength>3){
				phone = phone.substring(0,3)+ replace+ phone.substring(realLen);
			}
			mHolder.setText(R.id.tv_tip_sent, getString(R.string.sxt_del_send_auth_code_to_phone, phone));
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		mHolder.setOnClickListener(R.id.tv_get_code, v -> {
			if(isEmail){
				sendEmailCode();
			}else {
				sendCode();
			}
		});

		mHolder.setOnClickListener(R.id.btn_delete, v -> {
			// smsId is null until a send-code request succeeds, so deletion cannot start before a
			// code has been requested.
			if(smsId == null || etCode.getText().length() == 0){ return; }
			MessageDialog notifiDialog = new MessageDialog(mThis, getString(R.string.sxt_del_account)+"？", getString(R.string.common_confirm),getString(R.string.cancel) ,getString(R.string.sxt_del_confirm_question));
			// The first button confirms and verifies through the email or phone endpoint, picked
			// by isEmail.
			notifiDialog.setBtn1ClickListener(v1 -> {
				if (isEmail) {
					verifyEmailCode(etCode.getText().toString());
				}else{
					verifyCode(etCode.getText().toString());
				}
			});
			notifiDialog.setBtn2ClickListener(v12 -> notifiDialog.dismiss());
			notifiDialog.show();
		});

	}
	private final int MSG_UPDATE_TIMER = 1001;
	private long codeReqTs;
	private final int MAX_SECONDS = 120;
	/**
	 * Countdown loop: each MSG_UPDATE_TIMER message redraws the remaining seconds and posts itself
	 * again one second later. It stops when the activity is finishing or when 120 s have passed,
	 * and then the get-code view replaces the timer. Example: codeReqTs 45,300 ms ago gives span
	 * 45, so the timer shows "(75s)".
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()){return;}
			if(msg.what == MSG_UPDATE_TIMER){
				long span = System.currentTimeMillis()-codeReqTs;
				// The check uses strict greater-than, so the loop ends on the first tick after
				// 120,000 ms have elapsed.
				if(span> MAX_SECONDS *1000){
					mHolder.setVisible(R.id.tv_get_code,true);
					mHolder.setVisible(R.id.tv_timer,false);
					return;
				}
				span /= 1000;
				long flag = (MAX_SECONDS) - span;
				mHolder.setText(R.id.tv_timer,getString(R.string.sxt_resend)+"("+flag+"s)");
				sendEmptyMessageDelayed(MSG_UPDATE_TIMER,1000);
			}
		}
	};
	/**
	 * Sends a GET with the phone, an MD5 of the sign key followed by the phone, and the user type.
	 */
	private void sendCode() {
		mDialog.show();
		SimpleResultListenerV2 lis = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String result) {
				if(isFinishing() || result == null){return;}
				JSONObject json = JSON.parseObject(result);
				// This endpoint returns the id under "smsid". The email endpoint uses "smsId".
				smsId = json.getString("smsid");
				codeReqTs = System.currentTimeMillis();
				mHolder.setVisible(R.id.tv_get_code,false);
				mHolder.setVisible(R.id.tv_timer,true);
				mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
				ToastUtil.showToast(mThis,R.string.verification_code_sent_hint);
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis,error);
			}

			@Override
			public void onDone() {
				// Closes the progress dialog that was shown when this request started.
				mDialog.dismiss();
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET,
				PollingURLs.IM_BASE_URL + "health/user/nologin/sendSMSCodeV2",
				lis);
		Map<String, String> params = new HashMap<>();
		params.put("phone", mUser.getTelephone());
		params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + mUser.getTelephone()));
		params.put("userType", String.valueOf(Constants.USER_TYPE));
		request.setParams(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}


	/**
	 * Sends the phone, the typed code and the stored smsId. No progress dialog is shown, and
	 * success goes straight on to deleteAccount.
	 */
	private void verifyCode(String code) {
		SimpleResultListenerV2 lis = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String result) {
				if(isFinishing()){return;}
				deleteAccount();
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, error);
			}

		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.GET,
				PollingURLs.IM_BASE_URL + "health/user/verifyCode",
				lis);
		Map<String, String> params = new HashMap<>();
		params.put("phone", mUser.getTelephone());
		params.put("ranCode", code);
		params.put("smsid", smsId);
		params.put("userType", String.valueOf(Constants.USER_TYPE));
		request.setParams(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Same flow as sendCode, but it posts a JSON body through setJsonObject instead of query
	 * parameters, and the signature is built over the email address.
	 */
	private void sendEmailCode() {
		mDialog.show();
		SimpleResultListenerV2 lis = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String result) {
				if(isFinishing() || result == null){return;}
				JSONObject json = JSON.parseObject(result);
				smsId = json.getString("smsId");
				codeReqTs = System.currentTimeMillis();
				mHolder.setVisible(R.id.tv_get_code,false);
				mHolder.setVisible(R.id.tv_timer,true);
				mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
				ToastUtil.showToast(mThis,R.string.verification_code_sent_hint);
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis,error);
			}

			@Override
			public void onDone() {
				mDialog.dismiss();
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST,
				PollingURLs.IM_BASE_URL + "health/sms/common/nologin/sendEmailCode",lis);
		Map<String, String> params = new HashMap<>();
		params.put("emailAddress", mUser.getEmailAddress());
		params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + mUser.getEmailAddress()));
		params.put("userType", String.valueOf(Constants.USER_TYPE));
		request.setJsonObject(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	private void verifyEmailCode(String code) {
		SimpleResultListenerV2 lis = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String result) {
				if(isFinishing()){return;}
				deleteAccount();
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, error);
			}

		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST,
				PollingURLs.IM_BASE_URL + "health/sms/common/nologin/verify/verifyRandomCode",
				lis);
		Map<String, String> params = new HashMap<>();
		// The verify endpoint takes the email address under the key "telephone".
		params.put("telephone", mUser.getEmailAddress());
		params.put("verifyCode", code);
		params.put("smsId", smsId);
		params.put("userType", String.valueOf(Constants.USER_TYPE));
		request.setParams(params);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	/**
	 * Posts an empty parameter map. On success BellaliaCallBackImpl.logout ends the session. On
	 * failure the error is shown and the activity closes.
	 */
	private void deleteAccount() {
		SimpleResultListenerV2 lis = new SimpleResultListenerV2() {

			@Override
			public void onSuccess(String result) {
				BellaliaCallBackImpl.logout(mThis);
			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mThis, error);
				// Closing here sends the user back out of this screen after a failed deletion,
				// instead of leaving them on a screen whose code is already verified.
				finish();
			}
		};
		DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST,
				PollingURLs.IM_BASE_URL + "health/user/userWrittenOff",
				lis);
		request.setParams(new HashMap<>());
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
