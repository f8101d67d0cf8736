/*
 * Collects a phone number for a password reset, checks it locally, then runs two requests in turn:
 * a GET that checks the number with the server and, when that callback reports status 0 through
 * onFailure, a POST that sends an SMS code. If the send returns a non-null result, it opens
 * ResetPasswordActivity with the phone number and the returned SMS id as extras. All of these
 * steps share the click flag, which stops a second submit while a request chain is running. The
 * flag is cleared on submit and set again on errors and in onResume.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;

/**
 * 用途：忘记密码第一步/填写手机号码
 */
public class PreResetPasswordActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private EditText mPhoneNumEdit;
    private Button mNextStepBtn;
    /**
     * Holds the SMS id from the send-code response, which is passed on under the SMSID key.
     */
    private String smsId="";
    /**
     * Intent extra keys for the next screen; sendAuthCode fills PHONE and SMSID.
     */
    public static final String PHONE=  "phone";
    public static final String RANCODE =  "ranCode";
    public static final String SMSID =  "smsid";
    /**
     * False from submit until a request path ends in an error or the screen resumes, so taps on
     * the button in between do nothing.
     */
    private boolean click=true;

    private static final String TAG = PreResetPasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_pre_reset_passwd);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
    }


    private void initView(){
        mPhoneNumEdit = (EditText)findViewById(R.id.phone_numer_edit);
        mNextStepBtn = (Button)findViewById(R.id.sure_btn);
        // The watcher turns the next-step button on or off as the number is typed.
        mPhoneNumEdit.addTextChangedListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(  View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.sure_btn && click) {
            nextStep();
        }
    }


    private void getVoiceCode(){
        ProgressDialogUtil.show(mDialog);
        String phoneNumStr = mPhoneNumEdit.getText().toString().trim();
    }


    private void nextStep(){
        String phone=mPhoneNumEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(getApplication(), "请输入手机号码");
            return;
        }
        // Accepts only 11 characters starting with "1", so "13800000000" passes while
        // "23800000000" or a 10-digit number shows the error toast.
        if(phone.length()==11&&phone.substring(0,1).equals("1")){
            // Cleared before the request starts so that a quick second tap cannot start a second
            // verification.
            click =false;
            verifyTelephone(phone);
        }else{
            ToastUtil.showToast(getApplication(), "请输入正确的手机号码");
        }
    }

    /**
     * 验证电话
     */
    private void verifyTelephone(final String phone){
        ProgressDialogUtil.show(mDialog);
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        paramsBuilder.putParam("telephone", phone);
        // The same userType value "16" is also sent in sendAuthCode.
        paramsBuilder.putParam("userType", 16 + "");
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("GET").setParams(paramsBuilder).setUrl("/health/user/sms/verify/telephone");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, String resultMsg, String body, ResponseBean<BaseResponse> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                // Status 0 in the failure callback is what moves on to sending the code. Any other
                // status shows the server message, or the generic data-error string if that
                // message is empty.
                if(statusCode == 0){
                    sendAuthCode(phone);
                }else {
                    click=true;
                    if (!TextUtils.isEmpty(resultMsg)) {
                        ToastUtil.showToast(PreResetPasswordActivity.this, resultMsg);
                    } else {
                        ToastUtil.showToast(PreResetPasswordActivity.this, R.string.data_exception);
                    }
                }
            }

            @Override
            public void onSuccessful(String json, BaseResponse result) {
                // A successful verification does not go on. It parses the raw JSON again only to
                // show its resultMsg, and stays on this screen.
                click=true;
                ProgressDialogUtil.dismiss(mDialog);
                JSONObject jsonObject = JSON.parseObject(json);
                BaseResponse response = JSON.toJavaObject(jsonObject, BaseResponse.class);
                ToastUtil.showToast(PreResetPasswordActivity.this, response.getResultMsg());
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendAuthCode(final String phone){
        ProgressDialogUtil.show(mDialog);
        JSONObject object = new JSONObject();
        //生成签名
        String sign = Md5Util.toMD5( "SMS_SIGN_SALT_PLACEHOLDER" + phone);
        object.put("sign", sign);
        object.put("userType",16+"");
        object.put("phone",phone);
        String json = object.toString();
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("POST").putParamJson(json).setUrl("/health/sms/common/sendSMSCode");
        DcNet.with(this).doAsynRequest(requestBuilder,new NormalResponseCallback<VerifyCodeResponse.Data>() {
            @Override
            public void onFailure(int statusCode, String resultMsg, String body, ResponseBean<VerifyCodeResponse.Data> responseBean) {
                click=true;
                ProgressDialogUtil.dismiss(mDialog);
                // This toast reads resultMsg from responseBean, not from the resultMsg argument.
                ToastUtil.showToast(PreResetPasswordActivity.this, responseBean.resultMsg);
            }

            @Override
            public void onSuccessful(String json, VerifyCodeResponse.Data result) {
                ProgressDialogUtil.dismiss(mDialog);
                // A null result turns the button back on without opening the next screen.
                if (result == null) {
                    click=true;
                    return;
                }
                smsId=result.smsId;
                ToastUtil.showToast(PreResetPasswordActivity.this, getString(R.string.message_has_send_please_check));
                Intent intent=new Intent(getApplicationContext(), ResetPasswordActivity.class);
                intent.putExtra(PHONE,phone);
                intent.putExtra(SMSID,smsId);
                // The click flag stays false after opening the next screen and is reset by
                // onResume when the user comes back.
                startActivity(intent);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s. Enabled state follows StringUtils.isPhoneNumber
        // after every edit.
        if (StringUtils.isPhoneNumber(mPhoneNumEdit.getText().toString())){
            mNextStepBtn.setEnabled(true);
        }else {
            mNextStepBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Allows a new submit after returning from the reset screen or after any other pause.
        click=true;
    }
}
