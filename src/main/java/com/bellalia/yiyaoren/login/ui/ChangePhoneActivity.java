/*
 * Runs a two-step phone-number change: the same screen first checks a code sent for the current
 * number, then reopens itself with the NEW extra to check a code for the new number and submit it.
 * In each step, sendAgain requests an SMS or voice code and keeps the returned smsId. verifyCode
 * then posts the telephone, smsId and typed code. mReckonHandler drives a 120-second resend
 * countdown through messages 1 (tick) and 2 (reset). isClickMessage blocks a second send while a
 * request is pending.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bellalia.common.AppConfig;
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
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;
import com.bellalia.yiyaoren.login.services.ILoginCallBack;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet.ActionSheetListener , TextWatcher {

    private EditText mPhoneNumberEdit;
    private EditText mPasswordEdit;
    TextView agreement;
    private ImageView mWechatLogin;
    private Button mLoginBtn;
    private TextView mChangePasswordLogin;
    private TextView mSendCode;
    private TextView mVoiceCode;
    private int clickTitle = 0;
    private boolean isClickMessage;
    private boolean isCode = false;
    private String smsId;
    private String sign;

    private boolean mIsRegister;
    private String mFrom;
    private String mTelephone;
    private String mVerifycode;

    /**
     * TELEPHONE, SMS_ID and VERIFY_CODE are parameter keys for the verify request, and NEW is the
     * intent extra name that selects the second step.
     */
    public static String TELEPHONE = "telephone";
    public static String SMS_ID = "smsId";
    public static String VERIFY_CODE = "verifyCode";
    public static String NEW = "new";

    private boolean mIsNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
    }


    private void initView() {
        // False when the extra is absent, so a plain launch shows the first (old number) step.
        mIsNew = getIntent().getBooleanExtra(NEW, false);
        mPhoneNumberEdit = (EditText) findViewById(R.id.phone_numer_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        mSendCode = (TextView) findViewById(R.id.get_code_tx);
        mSendCode.setOnClickListener(this);
        mVoiceCode = (TextView) findViewById(R.id.get_voice_code);
        mVoiceCode.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(this);
        mPhoneNumberEdit.addTextChangedListener(this);

        if(mIsNew){
            mPhoneNumberEdit.setVisibility(View.VISIBLE);
            TextView mChangePwdTv = (TextView) findViewById(R.id.change_phone_title);
            mChangePwdTv.setText("新手机号码");
            ((TextView)findViewById(R.id.old_phone)).setVisibility(View.INVISIBLE);
            mLoginBtn.setText("完成");
        }else{
            // In the first step the number sent for verification is the UserInfo telephone, while
            // the edit box is prefilled from DcUserDB and is the number codes are sent to.
            mTelephone = UserInfo.getTelephone();
            ((TextView)findViewById(R.id.old_phone)).setText("原手机号码： " + mTelephone );
            String teleInOldServer = DcUserDB.getCommonUser().telephone;
            mPhoneNumberEdit.setText(teleInOldServer);
        }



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
            if(mIsNew) {
                // Only the second step takes the number from the edit box; the first step keeps
                // the value set in initView.
                mTelephone = mPhoneNumberEdit.getText().toString().trim();
            }
            verifyCode();
        } else if (id == R.id.get_code_tx) {
            sendAgain(0);
        } else if (id == R.id.get_voice_code) {
            sendAgain(1);
        }

    }

    /**
     * 验证验证码
     */
    private void verifyCode(){
        // smsId is whatever the latest successful send stored, and stays null if no code was
        // requested on this screen.
        mVerifycode = mPasswordEdit.getText().toString().trim();
        ProgressDialogUtil.show(mDialog);
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam(TELEPHONE, mTelephone);
        builder.putParam(SMS_ID, smsId);
        builder.putParam(VERIFY_CODE, mVerifycode);

        RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST").setParams(builder)
                .setUrl("/health/sms/common/nologin/verify/verifyRandomCode");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {

            @Override
            public void onFailure(int errCode, String errMsg, String errHint, ResponseBean<BaseResponse> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                // Clears the typed code on failure so the user must re-enter it, which also
                // disables the button via afterTextChanged.
                mPasswordEdit.setText("");
                ToastUtil.showToast(getApplicationContext(), errMsg);
            }

            @Override
            public void onSuccessful(String debugTrace, BaseResponse response) {
                ProgressDialogUtil.dismiss(mDialog);
                if(mIsNew){
                    changeTelephone();
                }else{
                    // Relaunches this activity with the "new" extra (equal to NEW) and finishes
                    // the current one, so back does not return to the first step.
                    Intent intent = new Intent(ChangePhoneActivity.this,ChangePhoneActivity.class);
                    intent.putExtra("new",true);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void sendAgain(int type){
        String telStr = mPhoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(telStr)) {
            ToastUtil.showToast(getApplication(), getString(R.string.please_input_right_phone_num));
            return;
        }
        // Only length and first character are checked: an 11-character string starting with 1
        // passes, while a 10-character one or one starting with 2 gets the error toast.
        if (telStr.length() == 11 && telStr.substring(0, 1).equals("1")) {
            // Ignores taps while a send is in flight; both send callbacks clear the flag on
            // success and failure.
            if (isClickMessage) return;
            isClickMessage = true;
            if (type == 0) {
                sendAuthcode(telStr);
            } else if (type == 1) {
                getVoiceCode(telStr);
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
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Forwards the chosen action-sheet index to AppConfig.changeEnvi.
        AppConfig.changeEnvi(index,this);
    }


    /**
     * Countdown in seconds, reset to 120 when message 2 is handled.
     */
    private int reckonTime = 120;//重新获取验证时间
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the current value with the digits at 17dp, disables the send link
            // and decrements. From 120 it shows 120s down to 0s, then reckonTime becomes -1 and
            // message 2 restores the link, about 121 ticks one second apart.
            if (msg.what == 1) {
                String seconds = Integer.toString(reckonTime);
                SpannableString ss = new SpannableString(seconds + "s");
                ss.setSpan(
                        new AbsoluteSizeSpan(17, true), 0, seconds.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSendCode.setText(ss);
                mSendCode.setTextColor(getResources().getColor(R.color.plogin_text_grey));
                mSendCode.setEnabled(false);
                --reckonTime;
                if (reckonTime < 0) {
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                mSendCode.setText(getResources().getString(
                        R.string.retry_get_code));
                mSendCode.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mSendCode.setEnabled(true);
                mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mVoiceCode.setClickable(true);
                reckonTime = 120;
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when both StringUtils checks pass, re-evaluated after every
        // edit of either field.
        mLoginBtn.setEnabled(StringUtils.isFourIdentifyingCode(mPasswordEdit.getText().toString()) && StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the countdown does not keep touching views after the activity is
        // gone.
        mReckonHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发送验证码
     */
    private void sendAuthcode(final String phone) {
        ProgressDialogUtil.show(mDialog);
        LoginServices.getService().sendAuthCode(phone, new NormalResponseCallback<VerifyCodeResponse.Data>() {
            @Override
            public void onSuccessful(String body, VerifyCodeResponse.Data data) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                // A success with no data is treated like a failure: the countdown is cancelled and
                // the links are re-enabled.
                if (data == null) {
                    handlerTimerCounterError();
                    return;
                }
                // Stored for the following verifyCode request.
                smsId = data.smsId;
                ToastUtil.showToast(ChangePhoneActivity.this, getString(R.string.message_has_send_please_check));
                handleTimerCounter();
            }

            @Override
            public void onFailure(int errCode, String errMsg, String errHint, ResponseBean<VerifyCodeResponse.Data> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                handlerTimerCounterError();
                isClickMessage = false;
                // Shows responseBean.resultMsg rather than errMsg.
                ToastUtil.showToast(ChangePhoneActivity.this, responseBean.resultMsg);
            }
        });
    }


    /**
     * 发送语音验证码
     */
    private void getVoiceCode(String phone) {
        ProgressDialogUtil.show(mDialog);
        LoginServices.getService().sendVoiceCode(phone, new NormalResponseCallback<VerifyCodeResponse.Data>() {
            @Override
            public void onSuccessful(String body, VerifyCodeResponse.Data data) {
                ProgressDialogUtil.dismiss(mDialog);
                isClickMessage = false;
                if (data == null) {
                    ToastUtil.showToast(ChangePhoneActivity.this, getString(R.string.get_voice_code_fail));
                    handlerTimerCounterError();
                    return;
                }
                // Keeps the previous smsId when the voice response carries none.
                if (data.smsId != null) {
                    smsId = data.smsId;
                }
                ToastUtil.showToast(ChangePhoneActivity.this, getString(R.string.voice_code_has_send_please_check));
                handleTimerCounter();
            }

            @Override
            public void onFailure(int errCode, String errMsg, String errHint, ResponseBean<VerifyCodeResponse.Data> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                handlerTimerCounterError();
                isClickMessage = false;
                ToastUtil.showToast(ChangePhoneActivity.this, responseBean.resultMsg);
            }
        });
    }


    private void changeTelephone() {
        // Re-reads the new number from the edit box, so edits made after verification are what
        // gets submitted.
        final String telStr = mPhoneNumberEdit.getText().toString().trim();
        ProgressDialogUtil.show(mDialog);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.putParam("userId", UserInfo.getUserId());
        builder.putParam("telephone", telStr);
        // userType is sent as the string "16".
        builder.putParam("userType", String.valueOf(16));

        RequestBean.Builder requestBuilder = new RequestBean.Builder()
                .setParams(builder)
                .setMethod(RequestBean.Method.POST)
                .setUrl("health/user/updateTel");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onSuccessful(String body, BaseResponse baseResponse) {
                // After the update succeeds, LoginServices.loginGuest is called, and the progress
                // dialog stays up until its callback runs.
                LoginServices.getService().loginGuest(new ILoginCallBack() {
                    @Override
                    public void after(boolean succ, Object data) {
                        ProgressDialogUtil.dismiss(mDialog);
                    }
                });

            }

            @Override
            public void onFailure(int errCode, String errMsg, String errHint, ResponseBean<BaseResponse> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                ToastUtil.showToast(ChangePhoneActivity.this, errMsg);
            }
        });
    }

    private void handleTimerCounter() {
        // Starts the countdown at the current reckonTime and greys out the voice link, which
        // message 2 makes clickable again.
        mReckonHandler.sendEmptyMessage(1);
        mVoiceCode.setTextColor(getResources().getColor(R.color.plogin_text_grey));
        mVoiceCode.setClickable(false);
    }


    private void handlerTimerCounterError() {
        // Removes any queued tick first so a running countdown stops before message 2 resets the
        // text, colours and counter.
        mReckonHandler.removeCallbacksAndMessages(null);
        mReckonHandler.sendEmptyMessage(2);
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return true;
    }
}
