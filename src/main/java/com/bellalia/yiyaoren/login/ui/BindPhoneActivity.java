/*
 * Takes a phone number and a verification code, checks the code on the server, then registers the
 * phone through WeChatUtils using the intent's "code" extra, and opens the main screen when that
 * succeeds. Sending an SMS or voice code stores the returned smsId, which the verify request
 * carries. It also starts a 120-second countdown on mReckonHandler that keeps the send button
 * disabled until the countdown ends or a send fails. The login button is enabled only while the
 * agreement is checked, the code field passes isFourIdentifyingCode and the number passes
 * isPhoneNumber. onClick and afterTextChanged both recompute this.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.AppConfig;
import com.bellalia.common.AppManager;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.model.event.LoginInEvent;
import com.bellalia.yiyaoren.login.response.LoginResponse;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaoren.login.wxapi.WeChatUtils;
import com.bellalia.yiyaorencommon.YyrConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号码
 *
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener, TextWatcher {

	private EditText mPhoneNumberEdit;
	private EditText mPasswordEdit;
	private Button mLoginBtn;

	private ImageView mWechatLogin;
	private TextView mChangePasswordLogin;

	private int clickTitle = 0;
	private String mVerifycode;
	private String mTelephone;
	private String mFrom;
	/**
	 * Chooses in loginByPhone whether a successful login goes on to RegisterStep2Activity or to
	 * the main screen.
	 */
	private boolean mIsRegister;

	private TextView mSendCode;
	private TextView mVoiceCode;

	/**
	 * isClickMessage is set by sendAgain before a send request and cleared in every send callback,
	 * so taps made while a request is pending are ignored.
	 */
	private boolean isClickMessage, isCode = false;
	/**
	 * smsId comes from a send-code response and goes with the verify request and with loginByCode.
	 */
	private String smsId , sign;

	/**
	 * Starts true, so afterTextChanged can enable the login button before the checkbox is ever
	 * tapped.
	 */
	private boolean mIsAgreement = true;
	private ImageView agreementCb;
	TextView agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		setTheme(R.style.ActionSheetStyleiOS7);
		initView();
		setAgreement();
	}


	private void initView() {
		findViewById(R.id.ll_yyr_bind).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_shell_bind).setVisibility(View.GONE);
		mPhoneNumberEdit = (EditText) findViewById(R.id.phone_numer_edit);
		// Prefills the number from the stored common user, which also decides where focus goes
		// below.
		String local_phone = DcUserDB.getCommonUser().telephone;
		mPhoneNumberEdit.setText(local_phone);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);
		mSendCode = (TextView) findViewById(R.id.get_code_tx);
		mSendCode.setOnClickListener(this);

		mVoiceCode = (TextView) findViewById(R.id.get_voice_code);
		agreement = findViewById(R.id.agreement_tx);
		agreementCb = (ImageView) findViewById(R.id.agreement_cb);
		agreementCb.setOnClickListener(this);
		mVoiceCode.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		mPasswordEdit.addTextChangedListener(this);
		mPhoneNumberEdit.addTextChangedListener(this);

		// A true "notShowBack" extra hides the back button.
		boolean isNotShowBack = getIntent().getBooleanExtra("notShowBack", false);
		if (isNotShowBack) {
			findViewById(R.id.back_btn).setVisibility(View.GONE);
		}
		EditText editText;
		// Focus goes to the phone field when no number is stored, otherwise straight to the code
		// field.
		if (TextUtils.isEmpty(local_phone)) {
			editText = mPhoneNumberEdit;
		} else {
			editText = mPasswordEdit;
		}
		editText.requestFocus();
	}

	public void onLeftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();
		} else if (id == R.id.login_btn) {
			verifyCode();
		} else if (id == R.id.get_code_tx) {
			sendAgain(0);
		} else if (id == R.id.get_voice_code) {
			sendAgain(1);
		} else if (id == R.id.agreement_cb) {
			// Re-checking applies the same enable rule as afterTextChanged, while unchecking
			// always disables the button, whatever the fields hold.
			mIsAgreement = !mIsAgreement;
			if (mIsAgreement) {
				agreementCb.setImageResource(R.drawable.icon_login_checkbox_selection);
				mLoginBtn.setEnabled(StringUtils.isFourIdentifyingCode(mPasswordEdit.getText().toString()) &&
						StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
			} else {
				agreementCb.setImageResource(R.drawable.icon_login_checkbox);
				mLoginBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Logs in with the number, the typed code and smsId, passing four empty strings for the
	 * remaining arguments. A failed login only dismisses the dialog, and a missing service shows a
	 * toast instead.
	 */
	private void loginByPhone() {
		LoginServices services = LoginServices.getService();
		if (null == services) {
			ToastUtil.showToast(mThis, getString(R.string.unknow_router_services));
		} else {
			showDilog();
			services.loginByCode(mPhoneNumberEdit.getText().toString(), mPasswordEdit.getText().toString(),
					smsId, "", "", "", "", (isSuccess, loginResponse) -> {
						dismissDialog();
						if ( isSuccess ){
							//判断是否是第三方注册
							if (mIsRegister){
								//补全个人信息
								Intent intent = new Intent(BindPhoneActivity.this, RegisterStep2Activity.class);
								intent.putExtra("smsId",smsId);
								startActivity(intent);
								finish();
							} else {
								//進入首頁
								AppManager.getAppManager().finishAllActivityExcept(BindPhoneActivity.class);
								RoutePaths.MainActivity.create().start(mThis);
								finish();
							}
						}
					});
		}
	}

	/**
	 * The trimmed number must be 11 characters starting with "1": "13800000000" is sent, while
	 * "2380000000" or a 10-digit number gets the same toast as an empty field.
	 */
	private void sendAgain(int flag) {
		String phoneNum = mPhoneNumberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
			return;
		}
		if (phoneNum.length() == 11 && phoneNum.substring(0, 1).equals("1")) {
			// While an earlier send is still pending, the tap is dropped without a message.
			if (isClickMessage) {
				return;
			}
			isClickMessage = true;
			if (flag == 0) {
				sendAuthcode(phoneNum);
			}
			if (flag == 1) {
				getVoiceCode(phoneNum);
			}
		} else {
			ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
		}
	}


	@Override
	public void onBackPressed() {
		finish();
    }

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int which) {
		// Switches the app environment using the index of the ActionSheet button that was tapped.
		AppConfig.changeEnvi(which, this);
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// When the agreement is unchecked, the button stays disabled as onClick left it, whatever
		// is typed.
		if(mIsAgreement) {
			mLoginBtn.setEnabled(StringUtils.isFourIdentifyingCode(mPasswordEdit.getText().toString())  &&
					StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
		}
	}

	@Override
	protected void onDestroy() {
		// Pending countdown ticks are removed before the activity is destroyed, so the handler
		// does not update views after that.
		mReckonHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * 发送验证码
	 */
	private void sendAuthcode(String phone) {
		// A successful reply with a null result is handled like a failure: the countdown state is
		// reset and the button becomes usable again. A non-null result overwrites smsId and starts
		// the countdown.
		ProgressDialogUtil.show(mDialog);
		LoginServices.getService().sendAuthCode(phone, new NormalResponseCallback<VerifyCodeResponse.Data>() {
			@Override
			public void onSuccessful(String message, VerifyCodeResponse.Data result) {
				ProgressDialogUtil.dismiss(mDialog);
				isClickMessage = false;
				if (result == null) {
					handlerTimerCounterError();
					return;
				}
				smsId = result.smsId;
				ToastUtil.showToast(BindPhoneActivity.this, getString(R.string.message_has_send_please_check));
				handleTimerCounter();
			}

			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<VerifyCodeResponse.Data> res) {
				ProgressDialogUtil.dismiss(mDialog);
				handlerTimerCounterError();
				isClickMessage = false;
				ToastUtil.showToast(BindPhoneActivity.this, res.resultMsg);
			}
		});
	}

	/**
	 * 获取语音验证码
	 */
	private void getVoiceCode(String phone) {
		ProgressDialogUtil.show(mDialog);
		LoginServices.getService().sendVoiceCode(phone, new NormalResponseCallback<VerifyCodeResponse.Data>() {
			@Override
			public void onSuccessful(String message, VerifyCodeResponse.Data result) {
				ProgressDialogUtil.dismiss(mDialog);
				isClickMessage = false;
				if (result == null) {
					ToastUtil.showToast(BindPhoneActivity.this, getString(R.string.get_voice_code_fail));
					handlerTimerCounterError();
				} else {
					// Unlike the SMS path, a voice reply without an smsId keeps the earlier value
					// rather than clearing it.
					if (result.smsId != null) {
						smsId = result.smsId;
					}
					ToastUtil.showToast(BindPhoneActivity.this, getString(R.string.voice_code_has_send_please_check));
					handleTimerCounter();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<VerifyCodeResponse.Data> res) {
				ProgressDialogUtil.dismiss(mDialog);
				handlerTimerCounterError();
				isClickMessage = false;
				ToastUtil.showToast(BindPhoneActivity.this, res.resultMsg);
			}
		});
	}

	/**
	 * Success goes on to registerPhone, and a failure with errCode 0 goes to bindTelephone. Any
	 * other error code shows a data-exception toast.
	 */
	private void verifyTelephone() {
		ProgressDialogUtil.show(mDialog);
		String phoneNumber = mPhoneNumberEdit.getText().toString().trim();
		String pwd = mPasswordEdit.getText().toString().trim();
		LoginServices.getService().verifyTelephone(phoneNumber, new NormalResponseCallback<BaseResponse>() {
			@Override
			public void onSuccessful(String message, BaseResponse result) {
				ProgressDialogUtil.dismiss(mDialog);
				registerPhone();
			}

			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<BaseResponse> res) {
				ProgressDialogUtil.dismiss(mDialog);
				isClickMessage = false;
				if (errCode == 0) {
					bindTelephone();
				} else {
					ToastUtil.showToast(BindPhoneActivity.this, R.string.data_exception);
				}
			}
		});
	}

	/**
	 * Posts the telephone, smsId and typed code, using ChangePhoneActivity's parameter keys, to
	 * the verifyRandomCode endpoint. Success moves on to registerPhone.
	 */
	private void verifyCode() {
		mVerifycode = mPasswordEdit.getText().toString().trim();
		mTelephone = mPhoneNumberEdit.getText().toString().trim();
		ProgressDialogUtil.show(mDialog);
		RequestParams.Builder builder = RequestParams.builder();
		builder.putParam(ChangePhoneActivity.TELEPHONE, mTelephone);
		builder.putParam(ChangePhoneActivity.SMS_ID, smsId);
		builder.putParam(ChangePhoneActivity.VERIFY_CODE, mVerifycode);
		RequestBean.Builder mBuilder = RequestBean.builder().setMethod("POST")
				.setParams(builder).setUrl("/health/sms/common/nologin/verify/verifyRandomCode");
		DcNet.with(this).doAsynRequest(mBuilder, new NormalResponseCallback<BaseResponse>() {
			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<BaseResponse> res) {
				ProgressDialogUtil.dismiss(mDialog);
				// Clearing the code field fires afterTextChanged, which recomputes the login
				// button state.
				mPasswordEdit.setText("");
				ToastUtil.showToast(BindPhoneActivity.this.getApplicationContext(), errMsg);
			}

			@Override
			public void onSuccessful(String message, BaseResponse result) {
				ProgressDialogUtil.dismiss(mDialog);
				registerPhone();
			}
		});
	}

	/**
	 * Registers the number against the WeChat "code" extra. Success saves the returned user,
	 * starts the main screen, closes this activity through AppManager and posts a LoginInEvent
	 * with isLogin true. A failure shows res.resultMsg only when res is not null.
	 */
	private void registerPhone() {
		final String phone = mPhoneNumberEdit.getText().toString().trim();
		ProgressDialogUtil.show(mDialog);
		WeChatUtils.registerByWeChat(getIntent().getStringExtra("code"), phone, new NormalResponseCallback<LoginResponse>() {
			@Override
			public void onSuccessful(String message, LoginResponse result) {
				ProgressDialogUtil.dismiss(mDialog);
				result.saveUser();

				RoutePaths.MainActivity.create().start(BindPhoneActivity.this);
				AppManager.getAppManager().finishActivity(BindPhoneActivity.class);
				LoginInEvent event = new LoginInEvent();
				event.isLogin = true;
				EventBus.getDefault().post(event);
			}

			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<LoginResponse> res) {
				ProgressDialogUtil.dismiss(mDialog);
				if (res != null) {
					ToastUtil.showToast(BindPhoneActivity.this, res.resultMsg);
				}
			}
		});
	}

	/**
	 * Binds the number to the WeChat "code" extra. Success saves the user, closes every activity
	 * except LoginActivity and starts the main screen, while a failure only dismisses the dialog.
	 */
	private void bindTelephone() {
		final String phone = mPhoneNumberEdit.getText().toString().trim();
		ProgressDialogUtil.show(mDialog);
		WeChatUtils.bindByWeChat(getIntent().getStringExtra("code"), phone, new NormalResponseCallback<LoginResponse>() {
			@Override
			public void onSuccessful(String message, LoginResponse result) {
				ProgressDialogUtil.dismiss(mDialog);
				result.saveUser();
				AppManager.getAppManager().finishAllActivityExcept(LoginActivity.class);
				RoutePaths.MainActivity.create().start(BindPhoneActivity.this);
			}

			@Override
			public void onFailure(int errCode, String errMsg, String failMsg, ResponseBean<LoginResponse> res) {
				ProgressDialogUtil.dismiss(mDialog);
			}
		});
	}
	/**
	 * Message 1 starts the countdown ticks. The voice-code link stays grey and unclickable until
	 * message 2 restores it.
	 */
	private void handleTimerCounter() {
		mReckonHandler.sendEmptyMessage(1);

		mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_grey));
		mVoiceCode.setClickable(false);
	}

	/**
	 * Queued ticks are cleared first so a running countdown stops, then message 2 resets both
	 * buttons and the counter.
	 */
	private void handlerTimerCounterError() {
		mReckonHandler.removeCallbacksAndMessages(null);
		mReckonHandler.sendEmptyMessage(2);
	}
	/**
	 * Seconds left in the countdown; the tick handler counts it down and message 2 sets it back to
	 * 120.
	 */
	private int reckonTime = 120;
	/**
	 * Handles message 1 as one countdown tick and message 2 as the reset, both running on the main
	 * thread.
	 */
	private Handler mReckonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The digits are drawn at 17 dp while the trailing "s" keeps the view's own text
				// size, so the first tick shows "120s".
				String spTxt = Integer.toString(reckonTime);
				SpannableString spString = new SpannableString(spTxt + "s");
				AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(17, true);
				spString.setSpan(textSizeSpan, 0, spTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				mSendCode.setText(spString);
				mSendCode.setTextColor(getResources().getColor(R.color.plogin_text_grey));
				mSendCode.setEnabled(false);

				// Ticks show 120 down to 0. After 0 the counter becomes -1 and message 2 is sent,
				// so the send button stays disabled for about 121 seconds.
				reckonTime--;
				if (reckonTime < 0) {
					mReckonHandler.sendEmptyMessage(2);
				} else {
					mReckonHandler.sendEmptyMessageDelayed(1, 1000);
				}
			} else if (msg.what == 2) {
				// Re-enables both send options and restores the counter, so the next send starts
				// again at 120.
				mSendCode.setText(getResources().getString(R.string.retry_get_code));
				mSendCode.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
				mSendCode.setEnabled(true);
				mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
				mVoiceCode.setClickable(true);
				reckonTime = 120;
			}
		}

		;
	};

	@Override
	protected boolean isStatusBarCustomizeEnable() {
		return true;
	}

	/**
	 * Formats R.string.agreement with the terms and privacy titles, then makes each title
	 * clickable to open WebActivity with that title and its URL constant. Both titles must appear
	 * in the formatted text, because indexOf supplies the span offsets.
	 */
	private void setAgreement(){
		String privacy_policy = getString(R.string.privacy_policy);
		String terms_of_use = getString(R.string.terms_of_use);
		String agreement_privacy_policy = getString(R.string.agreement,terms_of_use, privacy_policy);
		SpannableStringBuilder mBuilder = new SpannableStringBuilder(agreement_privacy_policy);
		//用戶協議
		int startOfLink = agreement_privacy_policy.indexOf(terms_of_use);
		mBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(BindPhoneActivity.this, WebActivity.class);
				intent.putExtra("webTitle",terms_of_use);
				intent.putExtra("webUrl", YyrConstants.PLATFORM_POLICE);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// 重写此方法改变样式,不带下划线的设置
				ds.setColor(Color.parseColor("#030303"));
				ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				ds.setUnderlineText(false);
			}

		}, startOfLink, startOfLink + terms_of_use.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		//隐私政策
		int startOfLink2 = agreement_privacy_policy.indexOf(privacy_policy);
		mBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(BindPhoneActivity.this, WebActivity.class);
				intent.putExtra("webTitle",privacy_policy);
				intent.putExtra("webUrl", YyrConstants.PRIVATE_POLICE);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// 重写此方法改变样式,不带下划线的设置
				ds.setColor(Color.parseColor("#030303"));
				ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				ds.setUnderlineText(false);
			}

		}, startOfLink2, startOfLink2 + privacy_policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


		agreement.setText(mBuilder);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
		agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
