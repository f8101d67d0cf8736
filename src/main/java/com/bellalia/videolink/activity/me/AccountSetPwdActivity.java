/*
 * Lets the signed-in user set a login password after proving ownership of their phone number or,
 * when the stored user has no telephone, their email address. initView loads the user and picks
 * the channel; the get-code button calls sendCode or sendEmailCode, and each stores the returned
 * smsId and request time and starts a Handler countdown that ticks each second until 120 seconds
 * pass. The confirm button only proceeds once smsId is set, the code and password fields are
 * filled and both passwords match. setPwd then posts to the phone or email endpoint, and on
 * success it records hasPassword in the "login_phone" preferences that AccountSettingActivity
 * reads.
 */
package com.bellalia.videolink.activity.me;

import android.content.SharedPreferences;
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
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.activity.login.BaseTitleActivity;
import com.bellalia.videolink.constants.Constants;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.utils.SxtUtils;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountSetPwdActivity extends BaseTitleActivity {

    /**
     * Set once in initView: true when the user has no telephone. It then steers the tip text, the
     * code request and the set-password endpoint to the email variants.
     */
    private boolean isEmail;
    private EditText etCode;
    private EditText etPwd;
    private EditText etConfirmPwd;
    private LoginResult.UserBean mUser;
    /**
     * Stays null until a code request succeeds, and it gates the confirm button. It is sent back
     * to the server with the code in setPwd; the phone response supplies it as "smsid" and the
     * email response as "smsId".
     */
    private String smsId;
    private ViewHolder mHolder;

    private final int MSG_UPDATE_TIMER = 1001;
    /**
     * Wall-clock time in milliseconds of the last successful code request; the countdown measures
     * elapsed time from it.
     */
    private long codeReqTs;
    private final int MAX_SECONDS = 120;

    /**
     * Each MSG_UPDATE_TIMER compares elapsed time with MAX_SECONDS and reposts itself one second
     * later until the limit passes, then swaps the timer back for the get-code button and stops.
     * The isFinishing guard stops the loop and keeps it from touching views after the activity is
     * closing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_UPDATE_TIMER) {
                long ts = System.currentTimeMillis() - codeReqTs;
                // The comparison is strict, so at exactly 120000 ms elapsed the else branch still
                // runs once and shows 0s.
                if (ts > MAX_SECONDS * 1000) {
                    mHolder.setVisible(R.id.tv_get_code, true);
                    mHolder.setVisible(R.id.tv_timer, false);
                } else {
                    // Integer division drops the partial second: 45300 ms elapsed gives 45, so the
                    // label shows 120 - 45 = 75s.
                    long seconds = MAX_SECONDS - ts / 1000;
                    mHolder.setText(R.id.tv_timer, getString(R.string.sxt_resend) + "(" + seconds + "s)");
                    sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
                }
            }
        }
    };

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_account_set_pwd);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.sxt_set_login_pwd);
        setBaseTitleColor(-1);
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
                // Full opacity only once a code has been requested and the code field is
                // non-empty, otherwise 0.4. The alpha is only a visual cue recomputed when the
                // code text changes; the click handler repeats the checks itself.
                float alpha;
                if (smsId != null && s.length() != 0) {
                    alpha = 1.f;
                } else {
                    alpha = 0.4f;
                }
                mHolder.setAlpha(R.id.btn_confirm, alpha);
            }
        });
        etPwd = mHolder.getView(R.id.et_pwd);
        etConfirmPwd = mHolder.getView(R.id.et_confirm_pwd);

        // TextUtils.isEmpty treats both null and "" as no telephone, so either case falls back to
        // email.
        isEmail = TextUtils.isEmpty(mUser.getTelephone());
        initTipMsg();
    }

    private void initTipMsg() {
        String telephone = mUser.getTelephone();
        if (isEmail) {
            // With no email address the tip keeps whatever text the layout gives it.
            if (mUser.getEmailAddress() == null) {
                return;
            }

            mHolder.setText(R.id.tv_tip_sent, getString(R.string.sxt_del_send_auth_code_to_email, SxtUtils.hideEmail(mUser.getEmailAddress())));
        } else {
            // Masks the middle of the number: "13812345678" becomes "138" + "****" + "5678". A
            // 5-digit value gives pos 5 and "123****", and numbers of 3 or fewer digits are shown
            // unmasked.
            int pos = Math.min(7, telephone.length());
            if (telephone.length() > 3) {
                telephone = telephone.substring(0, 3) + "****" + telephone.substring(pos);
            }
            mHolder.setText(R.id.tv_tip_sent, getString(R.string.sxt_del_send_auth_code_to_phone, telephone));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mHolder.setOnClickListener(R.id.tv_get_code, v -> {
            //获取验证码
            if (isEmail) {
                sendEmailCode();
            } else {
                sendCode();
            }
        });
        // Taps are silently ignored until a code was requested and the code and password fields
        // are non-empty. The confirm field needs no separate empty check, because an empty confirm
        // never equals a non-empty password.
        mHolder.setOnClickListener(R.id.btn_confirm, v -> {
            if (smsId != null
                    && etCode.getText().length() != 0
                    && etPwd.getText().length() != 0) {
                String pwd = etPwd.getText().toString();
                String cPwd = etConfirmPwd.getText().toString();
                if (!TextUtils.equals(pwd, cPwd)) {
                    ToastUtil.showToast(mThis, R.string.sxt_error_pwd_not_same);
                    return;
                }
                setPwd(etCode.getText().toString(), pwd);

            }
        });
    }

    /**
     * Volley form POST with the phone, and a sign that is the MD5 of the sign key followed by the
     * phone. The shared mDialog is dismissed in onDone.
     */
    private void sendCode() {
        mDialog.show();
        SimpleResultListenerV2 mCallBack = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                // A null response leaves smsId unset and the countdown unstarted, so confirm stays
                // blocked.
                if (!isFinishing())
                    if (response != null) {
                        JSONObject obj = JSON.parseObject(response);
                        smsId = obj.getString("smsid");
                        codeReqTs = System.currentTimeMillis();
                        mHolder.setVisible(R.id.tv_get_code, false);
                        mHolder.setVisible(R.id.tv_timer, true);
                        mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                    }
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request = new DCommonRequestV2(Request.Method.POST, PollingURLs.IM_BASE_URL + "health/user/nologin/preResetPasswordV2", mCallBack);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mUser.getTelephone());
        String phone = mUser.getTelephone();
        params.put("sign",Md5Util.toMD5(SignUtil.getSignKey() + phone));
        params.put("userType", String.valueOf(Constants.USER_TYPE));
        request.setParams(params);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * The phone variant sends the code as "ranCode" in form parameters; the email variant sends it
     * as "verifyCode" in a JSON body. Both include smsId from the last code request.
     */
    private void setPwd(String code, String pwd) {
        mDialog.show();
        SimpleResultListenerV2 mCallBack = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast(mThis, R.string.sxt_tip_set_pwd_success);
                // Read by AccountSettingActivity.onResume to relabel the password entry from set
                // to change.
                SharedPreferences preferences = getSharedPreferences("login_phone", 0);
                preferences.edit().putBoolean("hasPassword", true).apply();
                finish();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
                mDialog.dismiss();
            }
        };
        DCommonRequestV2 request;
        HashMap<String, String> params = new HashMap<>();
        if (isEmail) {
            request = new DCommonRequestV2(Request.Method.POST, PollingURLs.IM_BASE_URL + "health/user/setPasswordEmailCode", mCallBack);
            params.put("emailAddress", mUser.getEmailAddress());
            params.put("verifyCode", code);
            params.put("password", pwd);
            params.put("smsid", smsId);
            params.put("userType", String.valueOf(Constants.USER_TYPE));
            request.setJsonObject(params);
        } else {
            request = new DCommonRequestV2(Request.Method.POST, PollingURLs.IM_BASE_URL + "health/user/setPassword", mCallBack);
            params.put("phone", mUser.getTelephone());
            params.put("ranCode", code);
            params.put("password", pwd);
            params.put("smsid", smsId);
            params.put("userType", String.valueOf(Constants.USER_TYPE));
            request.setParams(params);
        }
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(request);
    }

    /**
     * Goes through OkHttpUtils with a JSON body, with userType as a number rather than a string,
     * and a sign that is the MD5 of the sign key followed by the address. Loading UI is handled by
     * LoadingCommonCallBack instead of mDialog.
     */
    private void sendEmailCode() {
        String email = mUser.getEmailAddress();
        Map params = new HashMap(3);
        params.put("emailAddress", email);
        params.put("userType", Constants.USER_TYPE);
        params.put("sign",Md5Util.toMD5(SignUtil.getSignKey() + email));
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/sendEmailCode")
                .upJson(params)
                .loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {
                    @Override
                    public void onSuccess(HashMap<String, String> data, int errCode, String msg) {
                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                        smsId = data.get("smsId");
                        codeReqTs = System.currentTimeMillis();
                        mHolder.setVisible(R.id.tv_get_code, false);
                        mHolder.setVisible(R.id.tv_timer, true);
                        mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
                    }

                    // Both error overrides only delegate to the base callback's handling.
                    @Override
                    public void onError(int errCode, String msg, String detailMsg, ResponseBean<HashMap<String, String>> resp) {
                        super.onError(errCode, msg, detailMsg, resp);
                    }

                    @Override
                    public void onActionError(int errCode, String msg) {
                        super.onActionError(errCode, msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
