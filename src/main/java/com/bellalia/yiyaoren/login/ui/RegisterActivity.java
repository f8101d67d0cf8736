/*
 * Runs a screen where a user enters a phone number, a one-time code and a password, either to
 * register or, when started with "from" set to "weChatLogin", to bind a phone to a WeChat login.
 * Requesting a code goes through sendAgain, which validates the number, blocks repeat taps with
 * isClickMessage, runs a server check, then asks for an SMS or voice code and starts a countdown
 * in mReckonHandler. Submitting goes through nextStep2 and verifyCode2, which send the phone, the
 * stored smsId and the typed code for checking. In register mode a verified code opens
 * RegisterStep2Activity with the phone, password and sign.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.response.IsBindWeChatResponse;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaoren.login.utils.PatientLoginUrlConstants;
import com.bellalia.yiyaorencommon.YyrConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and text watcher, so onClick dispatches on the view id and
 * onTextChanged rereads all three input fields whichever one changed.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mPhoneNumEdit;
    private EditText mAuthCodeEdit;
    private Button mSendAgainBtn;
    private Button mNextStepBtn;
    private TextView mPrivacy;
    private TextView mVoiceBtn;
    /**
     * Id returned by the server when a code is sent; verifyCode2 sends it with the typed code, so
     * it stays null until a send succeeds.
     */
    private String smsId;
    /**
     * Set before any code request and cleared by the callback that ends the request chain; while
     * true, sendAgain ignores taps so only one chain runs at a time.
     */
    private boolean isClickMessage = false;

    /**
     * Starts true, so the agreement box begins checked; setBoxState flips it and nextStep2 refuses
     * to continue while it is false.
     */
    private boolean isAgreeProxy = true;
    private boolean canSeePsw = false; //默认不显示密码

    /**
     * Flag values passed from onClick through sendAgain and the server check to pick sendAuthcode
     * (SMS) or getVoiceCode (voice).
     */
    public static final int SMSCODE = 0;
    public static final int VOICECODE = 1;

    private TextView mUseProxy;

    /**
     * MD5 signature stored by sendAuthcode and forwarded as "codeSign" to the next step;
     * getVoiceCode builds its own copy without storing it here, so after only voice codes this
     * holds an earlier value or null.
     */
    private String sign;

    private EditText mPasswordEdit;
    private ImageView mAgreeProxy;
    private ImageView mSeePsw;

    private RelativeLayout mCheckBoxAgreen;

    /**
     * Value of the "from" intent extra; "weChatLogin" switches the title, button text and request
     * path to phone binding.
     */
    private String mFrom;
    /**
     * Filled from the "weChatToken" extra only after a code is verified in WeChat mode.
     */
    private String mWeChatToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_register);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        initData();
    }

    private void initView() {
        mPhoneNumEdit = (EditText) findViewById(R.id.phone_numer_edit);
        mAuthCodeEdit = (EditText) findViewById(R.id.auth_code_edit);
        mSendAgainBtn = (Button) findViewById(R.id.send_again_btn);
        mNextStepBtn = (Button) findViewById(R.id.sure_btn);
        mVoiceBtn = (TextView) findViewById(R.id.get_call_code);
        mPrivacy = (TextView) findViewById(R.id.tv_privacy);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mAgreeProxy = (ImageView) findViewById(R.id.iv_agree_proxy);
        mCheckBoxAgreen = (RelativeLayout) findViewById(R.id.rl_agree);
        mSeePsw = (ImageView) findViewById(R.id.iv_see_psw);
        mSendAgainBtn.setText(getResources().getString(R.string.get_auth_code));

        // Every keystroke in any of the three fields reruns onTextChanged, which decides whether
        // the submit button is enabled.
        mPhoneNumEdit.addTextChangedListener(this);
        mAuthCodeEdit.addTextChangedListener(this);
        mPasswordEdit.addTextChangedListener(this);

        mAgreeProxy.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.privacy_layout).setOnClickListener(this);
        mSendAgainBtn.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mCheckBoxAgreen.setOnClickListener(this);
        mUseProxy = (TextView) findViewById(R.id.tv_use_proxy);
        mUseProxy.setOnClickListener(this);
        mSeePsw.setOnClickListener(this);
        mUseProxy.setText(getResources().getString(R.string.platform_rules));
        // Blocks single typed spaces in the password; see setEditTextInhibitInputSpace.
        setEditTextInhibitInputSpace(mPasswordEdit);
    }

    private void initData() {
        mFrom = getIntent().getStringExtra("from");
        TextView textView = (TextView) findViewById(R.id.title);
        // WeChat mode reuses the registration layout with a "bind phone" title and a "submit"
        // label.
        if (!TextUtils.isEmpty(mFrom) && "weChatLogin".equals(mFrom)) {
            textView.setText("绑定手机号");
            mNextStepBtn.setText("提交");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            doBack();
        } else if (id == R.id.send_again_btn) {
            sendAgain(RegisterActivity.SMSCODE);
            // Focus moves to the code field right away, even when sendAgain rejects the number and
            // no code is requested.
            mAuthCodeEdit.requestFocus();
        } else if (id == R.id.sure_btn) {
            nextStep2();
        } else if (id == R.id.get_call_code) {
            sendAgain(RegisterActivity.VOICECODE);
            mAuthCodeEdit.requestFocus();
        } else if (id == R.id.privacy_layout) {
            // tapping the privacy layout itself does nothing
        } else if (id == R.id.tv_privacy) {
            String title = getString(R.string.privacy_policy);
            Intent webIntent = new Intent(RegisterActivity.this, WebActivity.class);
            webIntent.putExtra("webTitle", title);
            webIntent.putExtra("webUrl", YyrConstants.PRIVATE_POLICE);
            startActivity(webIntent);
        } else if (id == R.id.tv_use_proxy) {
            String useTitle = getString(R.string.terms_of_use);
            Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
            intent.putExtra("webTitle", useTitle);
            intent.putExtra("webUrl", YyrConstants.PLATFORM_POLICE);
            startActivity(intent);
        } else if (id == R.id.rl_agree) {
            // The row and the icon both call setBoxState, so tapping either one flips agreement
            // once.
            setBoxState();
        } else if (id == R.id.iv_agree_proxy) {
            setBoxState();
        } else if (id == R.id.iv_see_psw) {
            changeInputType();
        }
    }

    /**
     * Toggles between masked and visible password. Both branches put the selection back at the end
     * because changing the input type may reset the cursor, which would make further typing land
     * mid-text.
     */
    private void changeInputType() {
        if (canSeePsw) {
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);      //下面这两行代码，实现输入框文本显示和隐藏功能
            mSeePsw.setImageResource(R.drawable.icon_cant_see);
            canSeePsw = false;
            mPasswordEdit.setSelection(mPasswordEdit.getText().length());
        } else {
            canSeePsw = true;
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mSeePsw.setImageResource(R.drawable.icon_can_see);
            mPasswordEdit.setSelection(mPasswordEdit.getText().length());
        }
    }

    /**
     * Flips isAgreeProxy and swaps the icon to match; only nextStep2 reads the flag.
     */
    private void setBoxState() {
        if (!isAgreeProxy) {
            isAgreeProxy = true;
            mAgreeProxy.setImageResource(R.drawable.icon_agree);
        } else {
            isAgreeProxy = false;
            mAgreeProxy.setImageResource(R.drawable.icon_disagree);
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler does not update buttons of a destroyed
        // activity.
        mReckonHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void doBack() {
        finish();
    }

    /**
     * Opens the service agreement page in WebActivity with a URL from PatientLoginUrlConstants.
     */
    private void goUsagePrivacy() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webTitle", "服务协议");
        intent.putExtra("webUrl", PatientLoginUrlConstants.getServiceArticel());
        startActivity(intent);
    }

    /**
     * Entry point for both code buttons; flag is SMSCODE or VOICECODE and is carried through
     * unchanged to the sender chosen later.
     */
    private void sendAgain(int flag) {
        String num = mPhoneNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
            return;
        }
        // A valid number here is exactly 11 characters starting with "1": "12345678901" passes,
        // while a 10-character number or one starting with "2" gets the same toast as an empty
        // field.
        if (!(num.length() == 11 && num.substring(0, 1).equals("1"))) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
            return;
        }
        // Checked after validation so a rejected number never sets the lock; once set, only a
        // request callback clears it.
        if (isClickMessage)
            return;
        isClickMessage = true;
        // WeChat mode first asks whether the number is already bound to WeChat; register mode asks
        // whether it is already registered.
        if (!TextUtils.isEmpty(mFrom) && "weChatLogin".equals(mFrom)) {
            requestBindWechat(num, 1, flag);
        } else {
            verifyTelephone(num, flag);
        }
    }

    /**
     * Server check before sending a code. On success it hands off to the SMS or voice sender,
     * whose callbacks dismiss the dialog and clear isClickMessage. On failure it clears the lock
     * and picks a message: with errorCode 0 it shows the method string if present, otherwise
     * "already registered"; any other code shows resultMsg or a generic data error.
     */
    private void verifyTelephone(final String phoneNumber, final int smsOrVoice) {
        ProgressDialogUtil.show(mDialog);
        LoginServices.getService().verifyTelephone(phoneNumber, new NormalResponseCallback<BaseResponse>() {

            @Override
            public void onSuccessful(String method, BaseResponse response) {
                if (smsOrVoice == RegisterActivity.SMSCODE) {
                    sendAuthcode(phoneNumber);
                } else if (smsOrVoice == RegisterActivity.VOICECODE) {
                    getVoiceCode(phoneNumber);
                }
            }

            @Override
            public void onFailure(int errorCode, String method, String failureInfo, ResponseBean<BaseResponse> tResponseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                if (errorCode == 0) {
                    if (!TextUtils.isEmpty(method)) {
                        ToastUtil.showToast(RegisterActivity.this, method);
                    } else {
                        ToastUtil.showToast(RegisterActivity.this, R.string.telphone_already_rigister);
                    }
                } else {
                    if (!TextUtils.isEmpty(tResponseBean.resultMsg)) {
                        ToastUtil.showToast(RegisterActivity.this, tResponseBean.resultMsg);
                    } else {
                        ToastUtil.showToast(RegisterActivity.this, R.string.data_exception);
                    }
                }
            }
        });
    }

    /**
     * Countdown driver on the main thread. Message 1 shows reckonTime on the send button, disables
     * it, decrements, and reschedules itself one second later; message 2 re-enables both code
     * buttons and resets reckonTime to 120.
     */
    private Handler mReckonHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String strat = Integer.toString(reckonTime);
                Spannable ss = new SpannableString(strat + "s");

                // The 17dp size covers only the digits (0 to strat.length()), so the trailing "s"
                // keeps the button's normal size.
                ss.setSpan(new AbsoluteSizeSpan(17, true), 0, strat.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mSendAgainBtn.setText(ss);
                mSendAgainBtn.setTextColor(getResources().getColor(R.color.plogin_text_grey));
                mSendAgainBtn.setEnabled(false);

                reckonTime--;

                // Trace from 120: the button shows 120s, 119s, … 0s; after 0s reckonTime becomes
                // -1 and message 2 is sent at once, so the button re-enables about 120 seconds
                // after the first tick.
                if (reckonTime < 0) {
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                mSendAgainBtn.setText(getResources().getString(R.string.retry_get_code));
                mSendAgainBtn.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mSendAgainBtn.setEnabled(true);

                mVoiceBtn.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mVoiceBtn.setClickable(true);

                reckonTime = 120;
            }
        }
    };

    /**
     * Remaining seconds shown on the button; only the handler changes it, and message 2 restores
     * 120 for the next round.
     */
    private int reckonTime = 120;

    /**
     * Called only after a code was sent; the voice button is greyed and made unclickable until
     * message 2 restores it.
     */
    private void handleTimerCounter() {
        mReckonHandler.sendEmptyMessage(1);
        mVoiceBtn.setTextColor(getResources().getColor(R.color.plogin_text_grey));
        mVoiceBtn.setClickable(false);
    }

    /**
     * Cancels a running countdown and immediately restores the buttons and the 120-second start;
     * used when a send fails or returns no data.
     */
    private void handlerTimerCounterError() {
        mReckonHandler.removeCallbacksAndMessages(null);
        mReckonHandler.sendEmptyMessage(2);
    }

    /**
     * Requests an SMS code with a JSON body holding the signature, userType 16 as a string, and
     * the phone; a JSONException is only printed, so the body is sent with whatever fields were
     * put before it.
     */
    private void sendAuthcode(final String phoneNumber) {
        ProgressDialogUtil.show(mDialog);

        // Signature is the MD5 of a fixed prefix followed by the phone number, kept in sign so the
        // next screen receives the same value.
        sign = Md5Util.toMD5("SIGN_SALT_PLACEHOLDER" + phoneNumber);
        JSONObject json = new JSONObject();
        try {
            json.put("sign", sign);
            json.put("userType", String.valueOf(16));
            json.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();

        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST").putParamJson(jsonStr)
                .setUrl("/health/sms/common/sendSMSCode");

        DcNet.with(RegisterActivity.this).doAsynRequest(builder, new NormalResponseCallback<VerifyCodeResponse.Data>() {

            @Override
            public void onFailure(int errorCode,
                                   String method, String failureInfo, ResponseBean<VerifyCodeResponse.Data> tResponseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                handlerTimerCounterError();
                isClickMessage = false;
                ToastUtil.showToast(RegisterActivity.this, tResponseBean.resultMsg);
            }

            @Override
            public void onSuccessful(String method, VerifyCodeResponse.Data response) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                // A successful call with no data resets the timer like a failure but shows no
                // toast.
                if (response == null) {
                    handlerTimerCounterError();
                    return;
                }
                // Each successful send replaces smsId, so only the latest code's id is sent to
                // verifyCode2.
                smsId = response.smsId;
                ToastUtil.showToast(RegisterActivity.this,
                        getString(R.string.message_has_send_please_check));
                handleTimerCounter();
            }
        });
    }

    /**
     * Same request shape as sendAuthcode but to the voice endpoint, with the signature built
     * inline instead of stored in sign.
     */
    private void getVoiceCode(final String phoneNumber) {
        ProgressDialogUtil.show(mDialog);

        JSONObject json = new JSONObject();
        try {
            json.put("sign", Md5Util.toMD5("SIGN_SALT_PLACEHOLDER" + phoneNumber));
            json.put("userType", String.valueOf(16));
            json.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();

        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST").putParamJson(jsonStr)
                .setUrl("/health/sms/common/sendVoiceCode");

        DcNet.with(RegisterActivity.this).doAsynRequest(builder, new NormalResponseCallback<VerifyCodeResponse.Data>() {

            @Override
            public void onFailure(int errorCode,
                                   String method, String failureInfo, ResponseBean<VerifyCodeResponse.Data> tResponseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                handlerTimerCounterError();
                ToastUtil.showToast(RegisterActivity.this, tResponseBean.resultMsg);
            }

            @Override
            public void onSuccessful(String method, VerifyCodeResponse.Data response) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                // Unlike the SMS path, empty data here shows a voice-failure toast.
                if (response == null) {
                    ToastUtil.showToast(RegisterActivity.this, getString(R.string.get_voice_code_fail));
                    handlerTimerCounterError();
                    return;
                }
                // A null smsId keeps the id from an earlier send instead of clearing it.
                if (response.smsId != null)
                    smsId = response.smsId;
                ToastUtil.showToast(RegisterActivity.this,
                        getString(R.string.voice_code_has_send_please_check));
                handleTimerCounter();
            }
        });
    }

    /**
     * Checks run in this order and stop at the first failure: phone present, phone format,
     * password present, password length, agreement, code present; only then is the code sent to
     * the server. onTextChanged already gates the button, but these checks apply their own rules.
     */
    private void nextStep2() {
        String num = mPhoneNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_phone_num));
            return;
        }
        if (!(num.length() == 11 && num.substring(0, 1).equals("1"))) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
            return;
        }

        final String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_password_register));
            return;
        }

        // Length is measured after trim, so "  abcde " counts 5 characters and is rejected; 6 to
        // 18 characters inclusive pass.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_password_register));
            return;
        }

        if (!isAgreeProxy) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_agreen_peoxy));
            return;
        }

        final String phoneNumber = num;
        final String verifyCode = mAuthCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            mAuthCodeEdit.requestFocus();
            ToastUtil.showToast(RegisterActivity.this, R.string.auth_code_input);
            return;
        }


        verifyCode2(phoneNumber, verifyCode, password);
    }

    /**
     * Sends phone, smsId and code as request params rather than a JSON body; smsId is null if no
     * code was sent successfully on this screen.
     */
    private void verifyCode2(String phoneNumber, String verifyCode, String password) {
        ProgressDialogUtil.show(mDialog);

        RequestParams.Builder builder = RequestParams.builder();

        builder.putParam("telephone", phoneNumber);
        builder.putParam("smsId", smsId);
        builder.putParam("verifyCode", verifyCode);


        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST").setParams(builder)
                .setUrl("/health/sms/common/nologin/verify/verifyRandomCode");
        DcNet.with(RegisterActivity.this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {

            @Override
            public void onFailure(int errorCode, String method, String failureInfo, ResponseBean<BaseResponse> tResponseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                // A null response bean is treated as a network error rather than a wrong code.
                if (tResponseBean == null) {
                    ToastUtil.showErrorNet(getApplicationContext());
                    return;
                }
                if (TextUtils.isEmpty(tResponseBean.resultMsg)) {
                    ToastUtil.showToast(getApplication(), R.string.auth_code_error);
                } else {
                    ToastUtil.showToast(getApplication(), tResponseBean.resultMsg);
                }
            }

            @Override
            public void onSuccessful(String method, BaseResponse response) {
                ProgressDialogUtil.dismiss(mDialog);
                // In WeChat mode a verified code only stores the token from the intent; register
                // mode moves on to step two.
                if (!TextUtils.isEmpty(mFrom) && "weChatLogin".equals(mFrom)) {
                    mWeChatToken = getIntent().getStringExtra("weChatToken");
                } else {
                    register2(phoneNumber, password);
                }
            }
        });
    }

    /**
     * Passes phone, password and sign to RegisterStep2Activity without finishing this activity, so
     * Back returns here.
     */
    private void register2(String phoneNumber, String password) {
        Intent intent = new Intent(this, RegisterStep2Activity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);
        intent.putExtra("codeSign", sign);
        startActivity(intent);
    }

    /**
     * Asks the server whether the number is already bound to a WeChat account. A bound number
     * (isBindWechat == 1) clears the lock and shows a toast; otherwise, including when data is
     * null, the SMS or voice code is requested.
     */
    private void requestBindWechat(String number, int userType, final int smsOrVoice) {
        final String phoneNumber = number;
        QuiclyHttpUtils.createMap().post()
                .put("telephone", number).put("userType", String.valueOf(userType))
                .request(PatientLoginUrlConstants.getIsBindWechat(), IsBindWeChatResponse.class, new QuiclyHttpUtils.Callback<IsBindWeChatResponse>() {
                    @Override
                    public void call(boolean success, IsBindWeChatResponse response, String errorStr) {
                        ProgressDialogUtil.dismiss(mDialog);
                        IsBindWeChatResponse.DataEntity dataEntity = response.getData();
                        if (dataEntity != null && dataEntity.getIsBindWechat() == 1) {
                            isClickMessage = false;
                            ToastUtil.showToast(getApplication(), "该手机号已绑定另一个微信账号，请更换手机号码。");
                        } else {
                            if (smsOrVoice == RegisterActivity.SMSCODE) {
                                sendAuthcode(phoneNumber);
                            } else if (smsOrVoice == RegisterActivity.VOICECODE) {
                                getVoiceCode(phoneNumber);
                            }
                        }
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {// 三个输入框都合法时才允许点击下一步
        String phoneNum = mPhoneNumEdit.getText().toString();
        String authCode = mAuthCodeEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // The rules come from StringUtils, so the button can be enabled while nextStep2 still
        // rejects the input under its own checks.
        if (StringUtils.isPhoneNumber(phoneNum) && StringUtils.isFourIdentifyingCode(authCode) && StringUtils.isPassWord(password)) {
            mNextStepBtn.setEnabled(true);
        } else {
            mNextStepBtn.setEnabled(false);
        }
    }

    /**
     * setFilters replaces any existing filters on the field. filter compares the whole inserted
     * text with a single space: returning "" drops it and returning null keeps the input
     * unchanged, so typing a space is blocked but pasted text containing spaces passes.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        //当EditText中不允许输入一些特殊的字符的时候，可以通过设置Filter来限定输入的字符。
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        }});
    }
}
