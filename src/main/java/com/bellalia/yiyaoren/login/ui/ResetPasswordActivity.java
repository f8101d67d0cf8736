/*
 * Second step of a password reset: it shows the masked phone number a code went to, takes a
 * four-character code typed one character per box, and posts it to the server for checking. The
 * phone and SMS id come from the launching Intent. smsid is replaced when a text or voice resend
 * returns a new id, so the next verify call uses the latest one. A main-thread Handler runs a
 * 120-second countdown that keeps the resend and voice buttons disabled until it ends or a request
 * fails. When the server accepts the code, the phone, SMS id and code go to
 * ResetPasswordStep3Activity and this screen finishes.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.response.VerifyCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,View.OnKeyListener {
    private EditText mPasswordEdit;
    private TextView mCodeSendNum,mReSend,mErrorCode;
    private EditText et1, et2, et3,et4;
    /**
     * Each code field holds the last text read from its box by the text watchers, and the code is
     * sent only when all four are non-empty. smsid is sent with the verification.
     */
    private String code1,code2,code3, code4, smsid;

    private String phone;
    private TextView mVoiceBtn;
    private boolean click = true;
    /**
     * Decremented once per message 1 and set back to 120 by message 2.
     */
    private int reckonTime = 120;//倒计时时长
    private View topView;
    private String titleStr;

    /**
     * Message 1 shows the seconds left, greys and disables resend, then decrements and posts
     * itself again one second later. Message 2 ends the countdown and enables both resend and
     * voice. Starting at 120 it shows 120s, 119s, down to 0s; reckonTime then becomes -1 and
     * message 2 fires about 121 seconds after the start.
     */
    private Handler mReckonHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                mReSend.setText(reckonTime + "s");
                mReSend.setTextColor(getResources().getColor(R.color.plogin_text_grey));
                mReSend.setEnabled(false);
                reckonTime --;
                // Checked after the decrement, so 0s is still shown before the switch to message
                // 2.
                if(reckonTime < 0){
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(1,1000);
                }
            }else if(msg.what == 2){
                mReSend.setText(getResources().getString(R.string.retry_get_code));
                mReSend.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mReSend.setEnabled(true);
                mVoiceBtn.setTextColor(getResources().getColor(R.color.plogin_text_blue_high));
                mVoiceBtn.setClickable(true);
                // Reset here so the next countdown starts at full length.
                reckonTime = 120;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_reset_passwd);
        setTheme(R.style.ActionSheetStyleiOS7);
        // phone is used at once in initView to build the masked number, and smsid goes into the
        // verify request.
        phone = getIntent().getStringExtra("phone");
        smsid = getIntent().getStringExtra("smsid");
        initView();
    }

    private void initView() {
        mCodeSendNum = (TextView) findViewById(R.id.tv_send_code_num);
        mReSend = (TextView) findViewById(R.id.tv_resend_code);
        mVoiceBtn = (TextView) findViewById(R.id.get_call_code);

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);

        topView = findViewById(R.id.view_top);

        // Only boxes 2 to 4 get the key listener, because the first box has no earlier box to step
        // back to.
        et4.setOnKeyListener(this);
        et3.setOnKeyListener(this);
        et2.setOnKeyListener(this);
        textChange();
        topView.setOnClickListener(this);
        mErrorCode = (TextView) findViewById(R.id.tv_error_code);

        mReSend.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        mPasswordEdit = (EditText)findViewById(R.id.password_edit);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // Keeps the first three and last four characters, so 13812345678 becomes 138****5678. This
        // expects an 11-character number.
        String start = phone.substring(0,3);
        String end= phone.substring(7,11);
        mCodeSendNum.setText(getString(R.string.code_has_send_to) + start + "****" +end);
        // Starts the first countdown on entry, so resend and voice stay disabled for 120 seconds.
        handleTimerCounter();

        et1.setFocusable(true);
        et1.requestFocus();
        // Delayed 100 ms so the keyboard request comes after the first box has taken focus.
        et1.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
    }


    /**
     * Chains the four boxes so that text in one box moves focus to the next. Text in the fourth
     * box starts verification once every cached value is non-empty.
     */
    private void textChange() {
            et1.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    code1 = et1.getText().toString();
                    // Emptying the first box keeps focus there. Any text hides the wrong-code
                    // label, so starting a new attempt clears the old message.
                    if (code1.length() <= 0) {
                        et1.setFocusable(true);
                        et1.requestFocus();
                    }else{
                        et2.setFocusable(true);
                        et2.requestFocus();
                        mErrorCode.setVisibility(View.INVISIBLE);
                    }
                }

            });

            et2.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    code2 = et2.getText().toString();
                    // There is no else branch, so clearing this box leaves focus where it is.
                    // Stepping back is handled in onKey.
                    if (code2.length() > 0) {
                        et3.setFocusable(true);
                        et3.requestFocus();
                    }

                }

            });
            et3.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    code3 = et3.getText().toString();
                    if (code3.length() > 0) {
                        et4.setFocusable(true);
                        et4.requestFocus();
                    }

                }

            });

            et4.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    code4 = et4.getText().toString();
                    if (code4.length() > 0) {
                        et4.setFocusable(true);
                        et4.requestFocus();
                        // Every box's cached value is checked, so a box cleared earlier blocks the
                        // send until it is filled again.
                        if (!TextUtils.isEmpty(code1) && !TextUtils.isEmpty(code2)
                                && !TextUtils.isEmpty(code3) && !TextUtils.isEmpty(code4)) {

                            // Joined in box order, so 4, 0, 7, 1 gives 4071.
                            String randcode = code1 + code2 + code3 + code4;
                            verifyCode2(phone, randcode);


                        }

                    }

                }

            });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.tv_resend_code) {
            sendAuthCode(phone);
        } else if (id == R.id.get_call_code) {
            getVoiceCode(phone);
        } else if (id == R.id.view_top) {
            // Tapping the top area opens the keyboard again after it has been dismissed.
            showKeyboard();
        }
    }

    /**
     * Starts a countdown and greys out voice with it. Only message 2 makes voice clickable again.
     */
    private void handleTimerCounter() {
        mReckonHandler.sendEmptyMessage(1);
        mVoiceBtn.setTextColor(getResources().getColor(R.color.plogin_text_grey));
        mVoiceBtn.setClickable(false);
    }

    /**
     * Posts the phone, the current smsid and the joined code. On success, all three go into the
     * Intent that ResetPasswordStep3Activity reads.
     */
    private void verifyCode2(final String phone, final String randcode) {
        ProgressDialogUtil.show(mDialog);
        RequestParams.Builder builder = RequestParams.builder();
        builder.putParam("telephone", phone);
        builder.putParam("smsId", smsid);
        builder.putParam("verifyCode", randcode);
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("POST").setParams(builder).setUrl("/health/sms/common/nologin/verify/verifyRandomCode");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<BaseResponse> responseBean) {
                ProgressDialogUtil.dismiss(mDialog);
                // Every failure empties the boxes so the code is retyped from the first box.
                clearCode();
                // A null response bean is treated as a network error, and only the network toast
                // is shown.
                if(responseBean == null){
                    ToastUtil.showErrorNet(getApplicationContext());
                    return;
                }
                // Code 0 shows the wrong-code label, which hides itself after three seconds. Other
                // codes only clear the boxes.
                if (code == 0)
                {
                    mErrorCode.setVisibility(View.VISIBLE);
                    setErrorCodeInvisible();
                }
            }

            @Override
            public void onSuccessful(String msg, BaseResponse data) {
                ProgressDialogUtil.dismiss(mDialog);
                Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordStep3Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("smsId", smsid);
                intent.putExtra("code", randcode);
                startActivity(intent);
                // Finished so this screen leaves the back stack once the code is accepted.
                finish();
            }
        });
    }

    /**
     * Hides the wrong-code label after 3000 ms, using a new Handler posted from the main thread.
     */
    private void setErrorCodeInvisible(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mErrorCode.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * Setting each box to empty also runs its watcher, which resets code1 to code4 to empty before
     * focus returns to the first box.
     */
    public void clearCode(){
        et1.setText("");
        et2.setText("");
        et3.setText("");
        et4.setText("");
        et1.setFocusable(true);
        et1.requestFocus();
    }

    /**
     * Requests the soft keyboard for each of the four boxes, so it can open for whichever one
     * holds focus.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et1,0);
        imm.showSoftInput(et2,0);
        imm.showSoftInput(et3,0);
        imm.showSoftInput(et4,0);
    }
    /**
     * Requests a new text-message code. The JSON body carries an MD5 sign over a fixed prefix plus
     * the phone, user type 16 and the phone. On success the returned smsId replaces smsid and the
     * countdown restarts.
     */
    private void sendAuthCode(String phone) {
        ProgressDialogUtil.show(mDialog);
        JSONObject json = new JSONObject();
        try {
            json.put("sign", Md5Util.toMD5("SIGN_SALT_PLACEHOLDER"+phone));
            json.put("userType", String.valueOf(16));
            json.put("phone",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").putParamJson(jsonString).setUrl("/health/sms/common/sendSMSCode");
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<VerifyCodeResponse.Data>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<VerifyCodeResponse.Data> data) {
                ProgressDialogUtil.dismiss(mDialog);
                ToastUtil.showToast(ResetPasswordActivity.this,data.resultMsg);
            }

            @Override
            public void onSuccessful(String msg, VerifyCodeResponse.Data data) {
                ProgressDialogUtil.dismiss(mDialog);
                // A success with no data resets the buttons to their ready state through message
                // 2, so a retry is possible at once.
                if (data == null) {
                    handlerTimerCounterError();
                    return;
                }
                // Overwrites the id from the Intent, so the next verification checks against the
                // newest code.
                smsid = data.smsId;
                ToastUtil.showToast(ResetPasswordActivity.this, getString(R.string.message_has_send_please_check));
                handleTimerCounter();
            }
        });
    }

    /**
     * Same request shape as sendAuthCode, but for a voice call. Unlike sendAuthCode, a failure
     * here also ends the countdown state.
     */
    private void getVoiceCode(String phone) {
        ProgressDialogUtil.show(mDialog);
        JSONObject json = new JSONObject();
        try {
            json.put("sign", Md5Util.toMD5("SIGN_SALT_PLACEHOLDER" + phone));
            json.put("userType", String.valueOf(16));
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        RequestBean.Builder builder = RequestBean.builder().setMethod("POST").putParamJson(jsonString).setUrl("/health/sms/common/sendVoiceCode");
        DcNet.with(this).doAsynRequest(builder, new NormalResponseCallback<VerifyCodeResponse.Data>() {
            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<VerifyCodeResponse.Data> data) {
                ProgressDialogUtil.dismiss(mDialog);
                handlerTimerCounterError();
                ToastUtil.showToast(ResetPasswordActivity.this,data.resultMsg);
            }

            @Override
            public void onSuccessful(String msg, VerifyCodeResponse.Data data) {
                ProgressDialogUtil.dismiss(mDialog);
                if (data == null) {
                    ToastUtil.showToast(ResetPasswordActivity.this, getString(R.string.get_voice_code_fail));
                    handlerTimerCounterError();
                    return;
                }
                // Keeps the previous id when none is returned, so the earlier text-message id
                // stays in use.
                if (data.smsId != null) {
                    smsid = data.smsId;
                }
                ToastUtil.showToast(ResetPasswordActivity.this, getString(R.string.voice_code_has_send_please_check));
                handleTimerCounter();
            }
        });
    }

    /**
     * Removes any pending tick before sending message 2, so a running countdown stops at once
     * instead of posting itself again.
     */
    private void handlerTimerCounterError() {
        mReckonHandler.removeCallbacksAndMessages(null);
        mReckonHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not update views after the activity is
        // destroyed.
        mReckonHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * When delete is released in box 2, 3 or 4, focus moves back one box and that box is cleared.
     * Returning false lets the key still reach the current box.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is acted on, so each press steps back once rather than on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.et4) {
                et3.setFocusable(true);
                et3.requestFocus();
                et3.setText("");
            } else if (id == R.id.et3) {
                et2.setFocusable(true);
                et2.requestFocus();
                et2.setText("");
            } else if (id == R.id.et2) {
                et1.setFocusable(true);
                et1.requestFocus();
                et1.setText("");
            }
        }
        return false;

    }


}
