/*
 * Signs a user in with a phone number and a one-time code that arrives by SMS or voice call, and
 * sends first-time numbers on to registration. A tap on login first runs verifyTelephone, whose
 * answer sets mIsRegister, and then loginByPhone, which sends the phone, the code and the smsId
 * saved from the last code request. The click flag, reset on failure and in onResume, keeps these
 * network calls from starting twice. Code requests start a 120-second countdown run by
 * mReckonHandler. A hidden tap counter on the title opens a server-environment picker, and the
 * login button's label follows the current environment through EventBus.
 */
package com.bellalia.yiyaoren.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.AppConfig;
import com.bellalia.common.AppManager;
import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.ClearEditText;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.YyrConstants;
import com.pqixing.annotation.LaunchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LaunchActivity(name = "微解药登录")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet.ActionSheetListener, TextWatcher {

    /**
     * Phone input, prefilled in initView from the phone stored under LoginServices.OLD_PHONE in
     * shared preferences.
     */
    private ClearEditText mPhoneNumberEdit;
    /**
     * Despite its name, this field holds the verification code that afterTextChanged checks and
     * loginByPhone sends.
     */
    private EditText mPasswordEdit;
    private Button mLoginBtn;
    /**
     * Counts taps on the title. onClick opens the environment sheet on the fifth tap, then starts
     * counting again from zero.
     */
    private int clickTitle = 0;
    private boolean isCode = false;
    /**
     * Gate against double submission. It is cleared when login or the password screen starts, and
     * set again by a failed login, a verifyTelephone error or onResume.
     */
    private boolean click = true;
    private TextView mSendCode;
    /**
     * Intent extra key, read here with a default of true and passed on to LoginPasswordActivity
     * and RegisterStep2Activity.
     */
    public static String toMain = "toMain";
    private boolean mToMain;
    private TextView mChangePasswordLogin;
    TextView agreement;
    private ImageView agreementCb;
    private ImageView mWechatLogin;
    public static boolean isfinlish = false;
    private String sign;
    /**
     * Id returned by the last code request. loginByPhone sends it, and so does the registration
     * screen.
     */
    private String smsId;
    private String mFrom;

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyr_activity_login);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        setLoginTxt();
        // Registration pairs with the unregister in onDestroy, so env-change events stop once the
        // activity is gone.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mPhoneNumberEdit = (ClearEditText) findViewById(R.id.phone_numer_edit);
        // An empty default means no stored phone. The field is then left blank and takes focus
        // instead of the code field.
        String phone = SharedPreferenceUtil.getString(this, LoginServices.OLD_PHONE, "");
        if (mPhoneNumberEdit != null) {
            mPhoneNumberEdit.setText(!TextUtils.isEmpty(phone) ? phone : "");
            mPhoneNumberEdit.setOnClickListener(this);
        }

        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mPasswordEdit.setOnClickListener(this);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mChangePasswordLogin = (TextView) findViewById(R.id.change_password_login);
        mChangePasswordLogin.setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        mSendCode = (TextView) findViewById(R.id.get_code_tx);
        mSendCode.setOnClickListener(this);
        mVoiceCode = (TextView) findViewById(R.id.get_voice_code);
        mVoiceCode.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        mPasswordEdit.addTextChangedListener(this);
        mPhoneNumberEdit.addTextChangedListener(this);

        agreement = (TextView) findViewById(R.id.agreement_tx);
        agreementCb = (ImageView) findViewById(R.id.agreement_cb);
        mWechatLogin = (ImageView) findViewById(R.id.wechat_login);
        agreementCb.setOnClickListener(this);
        // The agreement starts accepted, which matches the checked state that a tap on agreementCb
        // toggles away from.
        mIsAgreement = true;
        mWechatLogin.setOnClickListener(this);
        setAgreement();
        // Callers can pass notShowBack=true to hide the back button, for example when this screen
        // is the entry point.
        if(getIntent().getBooleanExtra("notShowBack",false))
            findViewById(R.id.back_btn).setVisibility(View.GONE);

        (TextUtils.isEmpty(phone)?mPhoneNumberEdit:mPasswordEdit).requestFocus();


        // With no extra, a successful login opens the main screen. False instead returns RESULT_OK
        // to the caller.
        mToMain = getIntent().getBooleanExtra(toMain, true);
    }

    public void onLeftClick() {
        finish();
    }

    /**
     * Builds the agreement sentence from a format string with the two document titles filled in,
     * then makes each title clickable. Each title opens WebActivity with that title and its policy
     * URL from YyrConstants.
     */
    private void setAgreement() {
        String termsOfUse = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);

        String txt = getString(R.string.agreement, termsOfUse, privacyPolicy);
        SpannableStringBuilder ssb = new SpannableStringBuilder(txt);

        // The span covers the first occurrence of the title inside the formatted sentence, so it
        // runs from that index for the title's length.
        int index1 = txt.indexOf(termsOfUse);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("webTitle", termsOfUse);
                intent.putExtra("webUrl", YyrConstants.PLATFORM_POLICE);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#030303"));
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Draws the link as bold dark text with no underline, so it reads as emphasis
                // rather than a standard link.
                ds.setUnderlineText(false);
            }
        }, index1, index1 + termsOfUse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        int index2 = txt.indexOf(privacyPolicy);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("webTitle", privacyPolicy);
                intent.putExtra("webUrl", YyrConstants.PRIVATE_POLICE);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#030303"));
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds.setUnderlineText(false);
            }
        }, index2, index2 + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        agreement.setText(ssb);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnvChangeEvent event) {
        setLoginTxt();
    }

    private boolean mIsRegister;

    /**
     * Outside production, the environment title is appended with 环境 removed. For example, a title
     * 测试环境 adds (测试) after the login text.
     */
    private void setLoginTxt() {
        String login = getString(R.string.login_register);

        if (!AppConfig.isProEnv()) {
            login += "(" + AppConfig.getCurIp().title.replace("环境", "") + ")";
        }
        mLoginBtn.setText(login);

    }

    private boolean mIsAgreement;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.login_btn) {
            if (click) {
                // Login only proceeds while the agreement is accepted. Otherwise the user gets a
                // toast and click stays true, so they can retry.
                if (mIsAgreement) {
                    click = false;
                    // Login is two steps: verifyTelephone decides whether the number is new, then
                    // calls loginByPhone itself.
                    verifyTelephone();
                    InputMethodManager imm = (InputMethodManager)
                            this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    ToastUtil.showToast(this, "请确认平台使用条款和隐私协议");
                }
            }
        } else if (id == R.id.get_code_tx) {
            if (StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString())) {//如果是手机号可发验证码
                sendAgain(0);
            } else {
                ToastUtil.showToast(this, "手机号错误,请重新输入");
            }
        } else if (id == R.id.get_voice_code) {
            if (StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString())) {//如果是手机号可发验证码
                sendAgain(1);
            } else {
                ToastUtil.showToast(this, "手机号错误,请重新输入");
            }
        } else if (id == R.id.tv_title) {
            // Tracing the count from 0: taps one to four raise it to 4, and on tap five 4>3 holds,
            // so the sheet opens and the count resets.
            if (clickTitle > 3) {//多次点击后,弹出修改环境列表
                clickTitle = 0;
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(AppConfig.getAppConfigTitle()).setCancelableOnTouchOutside(false)
                        .setListener(this).show();

            } else {
                clickTitle++;
            }
        } else if (id == R.id.change_password_login) {
            if (click) {
                // Blocks a second launch until onResume sets click back to true when this screen
                // returns.
                click = false;
                Intent intent = new Intent(this, LoginPasswordActivity.class);
                intent.putExtra(toMain, mToMain);
                startActivity(intent);
            }
        }else if(id == R.id.agreement_cb){
            // Unchecking disables login outright. Re-checking restores the same condition
            // afterTextChanged uses.
            mIsAgreement = !mIsAgreement;
            if (mIsAgreement) {
                agreementCb.setImageResource(R.drawable.icon_login_checkbox_selection);
                mLoginBtn.setEnabled(StringUtils.isFourIdentifyingCode(mPasswordEdit.getText()
                        .toString())
                        && StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
            } else {
                agreementCb.setImageResource(R.drawable.icon_login_checkbox);
                mLoginBtn.setEnabled(false);
            }
        }else if(id == R.id.phone_numer_layout){
            showInput(mPhoneNumberEdit);
        }else if(id == R.id.password_edit){
            showInput(mPasswordEdit);
        }
    }

    /**
     * Works out the next screen after the server accepts the code. A new number (mIsRegister) goes
     * to RegisterStep2Activity with the smsId. Otherwise it opens the main screen or, when mToMain
     * is false, closes the password screen and returns RESULT_OK. On failure only click is reset,
     * so the user can try again.
     */
    private void loginByPhone() {
        LoginServices service = LoginServices.getService();
        if (service == null) {
            ToastUtil.showToast(mThis, getString(R.string.unknow_router_services));
            return;
        }
        hideInput();
        showDilog();
        service.loginByCode(mPhoneNumberEdit.getText().toString(), mPasswordEdit.getText()
                        .toString(), smsId, "", "", "", "",
                (success, result) -> {
                    dismissDialog();
                    if (success) {
                        // The login type is recorded as code-based before any navigation, on each
                        // success path.
                        LoginServices.getService().setLoginType(this, LoginServices.LOGIN_TYPE_CODE);
                        if(mIsRegister){
                            Intent intent = new Intent(LoginActivity.this,
                                    RegisterStep2Activity.class);
                            intent.putExtra("smsId", smsId);
                            intent.putExtra(toMain, mToMain);
                            startActivity(intent);
                            finish();
                        }else if (mToMain) {
                            RoutePaths.MainActivity.create().start(mThis);
                            finish();
                        } else {
                            AppManager.getAppManager().finishActivity(LoginPasswordActivity.class);
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                    } else {
                        click = true;
                    }
                });
    }

    /**
     * 隐藏软件盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet, and there is then no
        // token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 显示软件盘
     */
    public void showInput(final EditText msg_content) {
        msg_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(msg_content, InputMethodManager.SHOW_IMPLICIT);
    }

    //验证码倒计时秒数
    private int reckonTime = 120;
    //倒计时
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String txtCount = Integer.toString(reckonTime);
                String txt = txtCount + "s";
                Spannable spanText = new SpannableString(txt);
                // Only the digits are enlarged to 17dp, because the span ends at txtCount.length()
                // and the trailing s keeps its normal size.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);
                spanText.setSpan(span, 0, txtCount.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mSendCode.setText(spanText);
                mSendCode.setTextColor(LoginActivity.this.getResources().getColor(R.color.plogin_text_grey));
                mSendCode.setEnabled(false);
                // The counter goes down after drawing, so 120s through 0s are all shown. That is
                // 121 ticks. At 0 it drops to -1 and message 2 follows right away.
                reckonTime--;
                if (reckonTime < 0) {
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                mSendCode.setText(LoginActivity.this.getResources().getString(R.string.retry_get_code));
                mSendCode.setTextColor(LoginActivity.this.getResources().getColor(R.color.plogin_text_blue_high));
                mSendCode.setEnabled(true);
                mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mVoiceCode.setClickable(true);
                reckonTime = 120;
            }
        }
    };

    /**
     * Set for one second after each accepted request, so repeated taps in that window send
     * nothing.
     */
    private boolean isClickMessage;//防止重复点击

    /**
     * 再次发送验证码
     *
     * @param type
     */
    private void sendAgain(final int type) {
        // Accepts only trimmed 11-character numbers whose first character is 1. This adds to the
        // StringUtils check already done in onClick. Type 0 requests an SMS code, type 1 a voice
        // code.
        String phone = mPhoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));

            return;
        }
        if (phone.length() != 11 || !phone.substring(0, 1).equals("1")) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
            return;
        }
        if (isClickMessage) {
            return;
        }
        isClickMessage = true;
        // The Handler is created on the UI thread, so the flag is cleared on that same thread 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClickMessage = false;
            }
        }, 1000);

        if (type == 0) {
            sendAuthcode(phone);
        } else if (type == 1) {
            getVoiceCode(phone);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving also closes LoginPasswordActivity through AppManager, so the user does not land
        // back on the password screen.
        finish();
        AppManager.getAppManager().finishActivity(LoginPasswordActivity.class);

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index is the position in the same AppConfig.getAppConfigTitle() list the sheet was
        // built from.
        AppConfig.changeEnvi(index, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both input fields share this watcher. The button is enabled only when the code passes
     * isFourIdentifyingCode and the phone passes isPhoneNumber. mIsAgreement is not checked here,
     * which is why onClick checks it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mLoginBtn.setEnabled(StringUtils.isFourIdentifyingCode(mPasswordEdit.getText()
                .toString())
                && StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from touching views after the activity is
        // destroyed.
        mReckonHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    private TextView mVoiceCode;

    private void sendAuthcode(String phone) {
        ProgressDialogUtil.show(mDialog);
        LoginServices.getService().sendAuthCode(phone,
                new NormalResponseCallback<VerifyCodeResponse.Data>() {
                    @Override
                    public void onSuccessful(String tag, VerifyCodeResponse.Data data) {
                        ProgressDialogUtil.dismiss(mDialog);
                        // A success with no data is treated as a failure: the countdown is reset
                        // and smsId is left unchanged.
                        if (data == null) {
                            handlerTimerCounterError();
                            return;
                        }
                        // This smsId must be kept for loginByPhone. A later request replaces it.
                        smsId = data.smsId;
                        ToastUtil.showToast(LoginActivity.this,
                                getString(R.string.message_has_send_please_check));
                        handleTimerCounter();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, String responseString, ResponseBean<VerifyCodeResponse.Data> originData) {
                        ProgressDialogUtil.dismiss(mDialog);
                        handlerTimerCounterError();
                        // Shows the server's resultMsg from originData, not the message parameter.
                        ToastUtil.showToast(LoginActivity.this, originData.resultMsg);
                    }
                });

    }


    /**
     * 获取语音验证码
     */
    private void getVoiceCode(final String phone) {
        ProgressDialogUtil.show(mDialog);
        LoginServices.getService().sendVoiceCode(phone,
                new NormalResponseCallback<VerifyCodeResponse.Data>() {
                    @Override
                    public void onSuccessful(String tag, VerifyCodeResponse.Data data) {
                        ProgressDialogUtil.dismiss(mDialog);
                        if (data == null) {
                            ToastUtil.showToast(LoginActivity.this,
                                    getString(R.string.get_voice_code_fail));
                            handlerTimerCounterError();
                            return;
                        }
                        // Unlike the SMS path, a missing smsId keeps any id saved from an earlier
                        // request.
                        if (data.smsId != null) {
                            smsId = data.smsId;
                        }
                        ToastUtil.showToast(LoginActivity.this,
                                getString(R.string.voice_code_has_send_please_check));
                        handleTimerCounter();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, String responseString, ResponseBean<VerifyCodeResponse.Data> originData) {
                        ProgressDialogUtil.dismiss(mDialog);
                        handlerTimerCounterError();
                        ToastUtil.showToast(LoginActivity.this, originData.resultMsg);

                    }
                });
    }

    /**
     * 校验手机号是否注册
     */
    private void verifyTelephone() {
        ProgressDialogUtil.show(mDialog);
        String mobile = mPhoneNumberEdit.getText().toString().trim();
        String code = mPasswordEdit.getText().toString().trim();
        LoginServices.getService().verifyTelephone(mobile, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onSuccessful(String tag, BaseResponse BaseResponse) {
                mIsRegister = true;
                loginByPhone();
            }

            @Override
            public void onFailure(int errorCode, String message, String responseString, ResponseBean<BaseResponse> originData) {
                if(errorCode == 0){
                    loginByPhone();
                }else{
                    click = true;
                    ProgressDialogUtil.dismiss(mDialog);
                    ToastUtil.showToast(LoginActivity.this, R.string.data_exception);
                }
            }
        });
    }


    /**
     * 处理计时
     */
    private void handleTimerCounter() {
        // Message 1 starts the countdown at once. The voice button is greyed and made unclickable
        // until message 2 restores it.
        mReckonHandler.sendEmptyMessage(1);
        mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_grey));
        mVoiceCode.setClickable(false);
    }

    private void handlerTimerCounterError() {
        // Clearing queued ticks first means an error cannot be followed by a stale message 1 that
        // restarts the countdown.
        mReckonHandler.removeCallbacksAndMessages(null);
        mReckonHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onResume() {
        // Coming back from LoginPasswordActivity or any other screen re-enables both buttons that
        // click guards.
        click = true;
        super.onResume();
    }

}
