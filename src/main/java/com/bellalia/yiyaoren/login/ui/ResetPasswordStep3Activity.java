/*
 * Last step of a password reset: it takes a new password and posts it, with the phone and user
 * type 16, to the no-login set-password endpoint. The phone, SMS id and code are read from the
 * Intent, but only the phone is sent. The confirm button is enabled at six or more characters, and
 * the click flag blocks a second request until the first one answers. On success it closes
 * ResetPasswordActivity, PreResetPasswordActivity and itself.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaoren.login.R;

public class ResetPasswordStep3Activity extends BaseActivity implements View.OnClickListener,TextWatcher {
    private EditText mPasswordEdit;
    private TextView mBack;
    private Button mSure;
    private ImageView mSeePsw;
    /**
     * True while the password is shown in plain text. Flipped only by changeInputType.
     */
    private boolean canSeePsw = false;

    private String phone;
    private String smsId;
    private String code;
    /**
     * Cleared when a request starts and set again in both callbacks, so repeated taps send only
     * one request.
     */
    private boolean click = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_step3);
        setTheme(R.style.ActionSheetStyleiOS7);
        initData();
        initView();
    }

    private void initView() {
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mBack = (TextView) findViewById(R.id.back_btn);

        mSure = (Button)findViewById(R.id.sure_btn);
        mSeePsw = (ImageView) findViewById(R.id.iv_see_psw);

        mSeePsw.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(this);
        // setFilters replaces any filters set in the layout with the space and length filter.
        setEditTextInhibitInputSpace(mPasswordEdit);
        mPasswordEdit.setMaxEms(18);
    }

    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        smsId = intent.getStringExtra("smsId");
        code = intent.getStringExtra("code");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure_btn) {
            // StringUtils.isPassWord decides validity. If the check fails, a toast shows the
            // password rule and nothing is sent.
            if(StringUtils.isPassWord(mPasswordEdit.getText().toString())){
                if (click) {
                    click = false;
                    resetPassword();
                }
            }else {
                ToastUtil.showToast(this,getString(R.string.please_input_password_register));
            }
        } else if (id == R.id.back_btn) {
            // Back also closes the code-entry screen, so the user returns past both reset steps.
            ActivityUtils.finishActivity(ResetPasswordActivity.class);
            finish();
        } else if (id == R.id.iv_see_psw) {
            changeInputType();
        }
    }

    /**
     * Switches between hidden and visible password input. The cursor is moved back to the end
     * after each switch.
     */
    private void changeInputType(){
        if(canSeePsw){
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mSeePsw.setImageResource(R.drawable.icon_cant_see);
            canSeePsw = false;
            mPasswordEdit.setSelection(mPasswordEdit.getText().length());
        }else {
            canSeePsw = true;
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mSeePsw.setImageResource(R.drawable.icon_can_see);
            mPasswordEdit.setSelection(mPasswordEdit.getText().length());
        }
    }


    private void resetPassword() {
        final String password = mPasswordEdit.getText().toString().trim();
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.putParam("userType", 16);
        builder.putParam("password", password);
        builder.putParam("phone",phone);
        RequestBean.Builder requestBuilder = RequestBean.builder().setMethod("POST").setParams(builder)
                .setUrl("/health/user/nologin/setPasswordWithoutCode");
        DcNet.with(this).doAsynRequest(requestBuilder, new NormalResponseCallback<BaseResponse>() {
            @Override
            public void onSuccessful(String msg, BaseResponse data) {
                click = true;
                ToastUtil.showToast(getApplicationContext(),getString(R.string.set_password_success));
                // Closes both earlier reset screens by class, so the whole flow leaves the back
                // stack.
                ActivityUtils.finishActivity(ResetPasswordActivity.class);
                ActivityUtils.finishActivity(PreResetPasswordActivity.class);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, String body, ResponseBean<BaseResponse> data) {
                click = true;
                // An empty message is shown as a network failure. Otherwise the server text is
                // shown.
                if(TextUtils.isEmpty(msg)){
                    ToastUtil.showToast(getApplicationContext(),getString(R.string.net_notlinke));
                }else {
                    ToastUtil.showToast(getApplicationContext(),msg);
                }
            }
        });
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables confirm at six characters or more, so five leaves it disabled and six enables
        // it. isPassWord still checks the full rule on tap.
        if (mPasswordEdit.getText().toString().length() >= 6) {
            mSure.setEnabled(true);
        } else {
            mSure.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning "" drops the input and null accepts it unchanged. Input that is
                // exactly one space is dropped, as is any insertion at index 18 or later. With 18
                // characters present, a 19th typed at the end is dropped, but pasted text starting
                // before index 18 is kept whole.
                if (source.equals(" ") || dstart >= 18) return "";
                else return null;
            }
        };
        editText.setFilters(new InputFilter[] { filter });
    }



}
