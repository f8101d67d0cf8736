/*
 * Lets the user sign in with an email address or a phone number, each by a four-digit verification
 * code or by a password. initView binds the views and creates LoginHandler; initListener wires the
 * inputs, enters email mode and restores the last saved email. Requesting a code posts to the
 * server, records the send time for the current mode and starts a once-per-second countdown on the
 * get-code button. Every login request funnels its result into readLoginData, which saves the
 * account, updates the common user, opens the next screen and then fetches extra profile data. The
 * flags isGetCode, isLogin and isLoginSuccess stop repeated requests.
 */
package com.bellalia.videolink.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.SignUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.network.NetworkType;
import com.bellalia.common.utils.network.NetworkUtilsKt;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.dialog.SelectAreaDialog;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.tools.TextWatcherAdapter;
import com.bellalia.videolink.utils.JniUtils;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailLoginActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Name of the private SharedPreferences file; readLoginData stores the last account here and
     * initListener reads "email" back from it.
     */
    public static final String SP_LOGIN = "login_phone";
    /**
     * Saved as true after an email login and false after a phone login.
     */
    public static final String SPKEY_IS_EMAIL = "isEmail";
    /**
     * Saved from LoginResult.isHasPassword() on each successful login.
     */
    public static final String SPKEY_HAS_PWD = "hasPassword";

    private View ivClaerNumber;
    private EditText etPhontNumber;
    /**
     * Package-private: MessageCodeCallBack writes a received code into it from this package.
     */
    EditText etCode;
    private EditText etPwd;
    private TextView tvGetCode;
    /**
     * Holds the area prefix with its plus sign, such as "+86"; AreaCodeCallBack and the area
     * picker write it, and getCode, login and phonePwdLogin read it.
     */
    TextView tvAreaCode;
    private TextView tvLogin;
    private TextView tvLoginByPwd;
    private TextView tvErrorMsg;

    /**
     * Room number from the "roomNum" extra, forwarded to the next screen when not empty.
     */
    private String meetingNum;
    private SharedPreferences sp;
    private Handler handler;

    /**
     * Code login is only enabled, and only accepted on click, when etCode holds exactly this many
     * characters.
     */
    private static final int CODE_LENGHT = 4;
    /**
     * The only message code LoginHandler acts on; each one refreshes the get-code button from the
     * current mode's send time.
     */
    private final int MSG_CODE_COUNT_DOWN = 0X03E9;

    /**
     * Millisecond send times of the last successful email and phone code request; 0 means no code
     * was sent in that mode, which LoginHandler reads as no countdown.
     */
    private long emailCodeTs;
    private long phoneCodeTs;
    /**
     * True while a code request is in flight or its countdown runs; getCode and getEmailCode
     * return at once while it is set.
     */
    private boolean isGetCode = false;
    /**
     * Id from the last send response; sent with code logins and fed to getLoginKey, which gets ""
     * when it is empty or null.
     */
    private String smsId;
    /**
     * isLogin covers one login request and is cleared in onComplete; isLoginSuccess is set in
     * readLoginData and never cleared here, so after one success every login method returns at
     * once.
     */
    private boolean isLogin = false;
    private boolean isLoginSuccess = false;

    /**
     * False shows the code inputs, true the password inputs; see refreshPwdLogin.
     */
    private boolean usePwdLogin = false;
    private IWXAPI mWxApi;
    private RadioGroup rgSwitch;
    private TextView tvAreaDesc;
    TextView tvArea;
    private ViewHolder mHolder;


    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.activity_email_login, null);
    }

    @Override
    public void initView() {
        // Used by refreshPwdLogin to show or hide views by id.
        mHolder = ViewHolder.get(mThis, clContext);
        setBackStr(Utils.getString(R.string.email_login));
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(0xFFFFFFFF);
        etPhontNumber = findViewById(com.chinamediportal.videolink.R.id.et_phont_number);
        etCode = findViewById(com.chinamediportal.videolink.R.id.et_code);
        tvGetCode = findViewById(com.chinamediportal.videolink.R.id.tv_get_code);
        ivClaerNumber = findViewById(com.chinamediportal.videolink.R.id.iv_claer_number);
        tvLogin = findViewById(R.id.tv_login);
        tvLoginByPwd = findViewById(R.id.tv_login_by_pwd);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        rgSwitch = findViewById(R.id.rg_switch);
        tvAreaDesc = findViewById(R.id.tv_area_desc);
        tvAreaCode = findViewById(com.chinamediportal.videolink.R.id.tv_area_code);
        tvArea = findViewById(com.chinamediportal.videolink.R.id.tv_area);
        // changeEmailMode and the radio listener send messages to this handler, so it must exist
        // before they run.
        handler = new LoginHandler(this);
        etPwd = findViewById(R.id.et_pwd);

        sp = getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        meetingNum = getIntent().getStringExtra("roomNum");
        // The label depends only on the server environment, so it is set once here.
        setLoginTxt();

    }

    /**
     * The code set (etCode, tvGetCode, tvLogin) and the password set (etPwd, tvLoginByPwd) are
     * shown exclusively, chosen by usePwdLogin.
     */
    private void refreshPwdLogin() {
        mHolder.setVisible(com.chinamediportal.videolink.R.id.et_code, !usePwdLogin);
        mHolder.setVisible(com.chinamediportal.videolink.R.id.tv_get_code, !usePwdLogin);
        mHolder.setVisible(R.id.tv_login, !usePwdLogin);
        mHolder.setVisible(R.id.et_pwd, usePwdLogin);
        mHolder.setVisible(R.id.tv_login_by_pwd, usePwdLogin);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Applies the initial visibility, code login, before any input arrives.
        refreshPwdLogin();

        tvLogin.setOnClickListener(this);
        tvLoginByPwd.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivClaerNumber.setOnClickListener(this);
        // Each edit re-validates the address for the current mode; in phone mode "1380" enables
        // get-code and "138-0" disables it.
        etPhontNumber.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isOk;
                boolean isEmail = isEmail();
                String number = editable.toString();
                if (isEmail) {
                    isOk = StringUtils.isEmail(number);
                } else {
                    isOk = isPhoneNumber(number);
                }
                tvGetCode.setEnabled(isOk);
                checkLoginOk();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text.
                ivClaerNumber.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        etCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkLoginOk();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The password watcher reacts in onTextChanged, not in afterTextChanged as the other two
        // do.
        etPwd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginOk();
            }
        });

        // Area picker: writes "+" plus the chosen code and the name in the UI language, then sets
        // the field's drawable padding from tvAreaCode's width, read inside the posted runnable
        // rather than at once, after the new text is set.
        tvArea.setOnClickListener(v -> {
            SelectAreaDialog selectAreaDialog = new SelectAreaDialog(mThis);
            selectAreaDialog.setOnSelectAreaListener(areaInfo -> {
                tvAreaCode.setText("+" + areaInfo.getCode());
                String language = Utils.getResources().getConfiguration().locale.toString();
                if (language.startsWith("en")) {
                    tvArea.setText(areaInfo.getEname());
                } else {
                    tvArea.setText(areaInfo.getCname());
                }
                Utils.runUiThread(() -> etPhontNumber.setCompoundDrawablePadding(tvAreaCode.getWidth()), 50);
            });
            selectAreaDialog.show();
        });

        // Radio index 0 selects code login and any other index password login. Both inputs are
        // cleared and tvLogin disabled first, so no stale code or password carries over; the
        // message then refreshes the get-code button.
        rgSwitch.setOnCheckedChangeListener((group, checkedId) -> {
            int num = group.indexOfChild(group.findViewById(checkedId));
            tvLogin.setEnabled(false);
            etCode.setText("");
            etPwd.setText("");
            if (num == 0) {
                usePwdLogin = false;
            } else {
                usePwdLogin = true;
            }
            refreshPwdLogin();
            checkLoginOk();
            handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
        });

        // mIsEmail starts false, so this first call saves the current field text as tempPhone
        // before entering email mode; the saved email then replaces the field content.
        changeEmailMode(true);
        String email = sp.getString("email", "");
        etPhontNumber.setText(email);
        etPhontNumber.setSelection(email.length());
        etPhontNumber.setCompoundDrawablePadding(Utils.dipToPx(10));
        // An empty or invalid saved email leaves get-code and the clear icon untouched here.
        if (StringUtils.isEmail(email)) {
            tvGetCode.setEnabled(true);
            ivClaerNumber.setVisibility(View.VISIBLE);
        }

    }

    private String tempPhone;
    private String tempEmail;
    private boolean mIsEmail;

    /**
     * Swaps the field between the two modes' texts. The branch follows mIsEmail, the mode being
     * left, not the argument: leaving phone mode saves the number to tempPhone and shows
     * tempEmail, and the reverse when leaving email mode.
     */
    private void changeEmailMode(boolean isEmail) {
        if (mIsEmail) {
            tempEmail = etPhontNumber.getText().toString();
            etPhontNumber.setText(tempPhone);
        } else {
            tempPhone = etPhontNumber.getText().toString();
            etPhontNumber.setText(tempEmail);
        }
        // A code typed for the other mode is discarded, and login stays disabled until new input
        // passes checkLoginOk.
        tvLogin.setEnabled(false);
        etCode.setText("");
        // Phone mode shows the area views and a phone keyboard; email mode hides them and uses an
        // email-address input type.
        if (!isEmail) {
            tvAreaDesc.setVisibility(View.VISIBLE);
            tvAreaCode.setVisibility(View.VISIBLE);
            tvArea.setVisibility(View.VISIBLE);
            etPhontNumber.setHint(getString(R.string.please_enter_phone_number));
            etPhontNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            etPhontNumber.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_phonenumber), null, null, null);
            Utils.runUiThread(() -> etPhontNumber.setCompoundDrawablePadding(tvAreaCode.getWidth()), 50);
        } else {
            tvAreaDesc.setVisibility(View.GONE);
            tvAreaCode.setVisibility(View.GONE);
            tvArea.setVisibility(View.GONE);
            etPhontNumber.setHint(getString(R.string.please_input_the_email_address));
            etPhontNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            etPhontNumber.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_email), null, null, null);
            Utils.runUiThread(() -> etPhontNumber.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_10)), 50);
        }
        // Updated only after the swap, because the branch above must read the previous mode.
        mIsEmail = isEmail;
        // Refreshes the get-code button from the new mode's own send time, so each mode keeps its
        // own countdown.
        handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
    }


    /**
     * With an invalid address both login buttons are disabled. Otherwise only the current mode's
     * button is updated: tvLoginByPwd needs any password, tvLogin exactly CODE_LENGHT characters,
     * so "1234" enables it and "123" or "12345" do not.
     */
    private void checkLoginOk() {
        String nunber = etPhontNumber.getText().toString();
        boolean isOk;
        boolean isEmail = isEmail();
        if (isEmail) {
            isOk = StringUtils.isEmail(nunber);
        } else {
            isOk = isPhoneNumber(nunber);
        }
        if (!isOk) {
            tvLogin.setEnabled(false);
            tvLoginByPwd.setEnabled(false);
            return;
        }

        if (usePwdLogin) {
            tvLoginByPwd.setEnabled(etPwd.length() > 0);
        } else {
            tvLogin.setEnabled(etCode.length() == CODE_LENGHT);
        }
    }


    /**
     * Outside production the label gets the current server entry's title, minus the literal "环境",
     * in brackets after the login text.
     */
    private void setLoginTxt() {
        String loginText = getString(R.string.login);
        boolean proEnv = AppConfig.isProEnv();
        if (!proEnv) {
            String title = AppConfig.getCurIp().title;
            String replace = title.replace("环境", "");
            loginText = loginText + "(" + replace + ")";
        }
        tvLogin.setText(loginText);
    }


    private boolean isEmail() {
        return mIsEmail;
    }

    /**
     * Accepts only one or more ASCII digits: "13800000000" passes, while "+8613800000000", "138
     * 0000", null and empty do not. Length and area prefix are not checked.
     */
    public static boolean isPhoneNumber(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        Pattern p = Pattern
                .compile("^[0-9]+$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_use_pwd_login == v.getId()) {
            usePwdLogin = !usePwdLogin;
            refreshPwdLogin();
            checkLoginOk();
            return;
        }
        // Validates the address for the current mode, stops with a toast when offline, and
        // otherwise requests a code by email or SMS.
        if (com.chinamediportal.videolink.R.id.tv_get_code == v.getId()) {
            if (!isEmail()) {
                String steepPhone = etPhontNumber.getText().toString();
                if (!isPhoneNumber(steepPhone)) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_the_correct_phone_number));
                    return;
                }
            } else {
                String email = etPhontNumber.getText().toString();
                if (!StringUtils.isEmail(email)) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_your_vaild_email));
                    return;
                }
            }
            if (NetworkUtilsKt.getNetworkType() == NetworkType.NO_NETWORK) {
                ToastUtil.showToast(mThis, getString(R.string.network_anomaly_hint));
            } else {
                CommonUtils.hideKeyboard(mThis);
                if (isEmail()) {
                    getEmailCode();
                } else {
                    getCode();
                }
            }
        } else if (R.id.tv_login == v.getId()) {
            // Rechecks the length on click even though the button is normally disabled otherwise.
            if (etCode.length() != CODE_LENGHT) {
                ToastUtil.showToast(mThis, getString(R.string.please_enter_correct_verify_code));
            } else {
                CommonUtils.hideKeyboard(mThis);
                if (isEmail()) {
                    emailLogin();
                } else {
                    login();
                }
            }
        } else if (R.id.tv_login_by_pwd == v.getId()) {
            // Only emptiness is checked here.
            if (etPwd.length() == 0) {
                ToastUtil.showToast(mThis, "请输入密码");
            } else {
                if (isEmail()) {
                    emailPwdLogin();
                } else {
                    phonePwdLogin();
                }
            }
        } else if (com.chinamediportal.videolink.R.id.iv_claer_number == v.getId()) {
            // Clearing the text runs the watchers, which hide this icon and disable get-code and
            // both login buttons.
            etPhontNumber.setText("");
        }
    }

    /**
     * Requests an SMS code. The flag is set before the request so taps during the call are
     * ignored; only the error callbacks clear it, and success leaves it to LoginHandler.
     */
    private void getCode() {
        if (isGetCode) {
            return;
        }
        isGetCode = true;
        HashMap<Object, Object> params = new HashMap<>(3);
        String phone = etPhontNumber.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        // Any prefix but "+86" is joined to the number: "+852" and "12345678" give "852-12345678",
        // and this combined string is both sent and signed.
        if (!areaCode.equals("+86")) {
            phone = areaCode.substring(1) + "-" + phone;
        }

        params.put("phone", phone);
        params.put("userType", 17);
        // The sign is the MD5 of the sign key followed by the same phone string that is sent.
        String sign = Md5Util.toMD5(SignUtil.getSignKey() + phone);
        params.put("sign", sign);

        // phone is reassigned above, so the anonymous callback needs this final copy.
        String finalPhone = phone;
        OkHttpUtils.post(mThis, "/health/sms/common/sendSMSCode").upJson(params).loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {

            @Override
            public void onSuccess(HashMap<String, String> map, int code, String msg) {
                ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                // The timestamp must be stored before the message, since LoginHandler computes the
                // remaining seconds from it.
                phoneCodeTs = System.currentTimeMillis();
                handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                smsId = map.get("smsId");
                etCode.requestFocus();
                getServiceCode(finalPhone);
            }

            @Override
            public void onError(int code, String msg, String action, ResponseBean<HashMap<String, String>> data) {
                super.onError(code, msg, action, data);
                isGetCode = false;
            }

            @Override
            public void onActionError(int errorCode, String errorMsg) {
                super.onActionError(errorCode, errorMsg);
                isGetCode = false;
            }

        });

    }

    private void getServiceCode(String phone) {
    }

    /**
     * Same flow as getCode for an email address, with no area prefix; success stores emailCodeTs,
     * so the phone countdown is unaffected.
     */
    private void getEmailCode() {
        if (isGetCode) {
            return;
        }
        isGetCode = true;
        String email = etPhontNumber.getText().toString();
        HashMap<Object, Object> params = new HashMap<>(3);
        params.put("emailAddress", email);
        params.put("userType", 17);
        String sign = Md5Util.toMD5(SignUtil.getSignKey() + email);
        params.put("sign", sign);
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/sendEmailCode").upJson(params).loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {

            @Override
            public void onSuccess(HashMap<String, String> map, int code, String msg) {
                ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                emailCodeTs = System.currentTimeMillis();
                handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                smsId = map.get("smsId");
                etCode.requestFocus();
            }

            @Override
            public void onError(int code, String msg, String action, ResponseBean<HashMap<String, String>> data) {
                super.onError(code, msg, action, data);
                isGetCode = false;
            }

            @Override
            public void onActionError(int errorCode, String errorMsg) {
                super.onActionError(errorCode, errorMsg);
                isGetCode = false;
            }

        });
    }

    /**
     * Checks the typed code against smsId; on success it checks registration, on failure it shows
     * the server message in tvErrorMsg.
     */
    private void verificationCode() {
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/verify/verifyRandomCode")
                .params("telephone", etPhontNumber.getText().toString())
                .params("verifyCode", etCode.getText().toString())
                .params("smsId", smsId)
                .execute(new CommonCallBack<Object>() {


                    @Override
                    public void onSuccess(Object o, int code, String msg) {
                        verificationRegistered();

                    }

                    @Override
                    public void onActionError(int errorCode, String errorMsg) {
                        tvErrorMsg.setText(errorMsg);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }

                });
    }

    /**
     * Success opens ImproveInformationActivity with the number, code, smsId and any room number.
     * On failure, only an error text exactly equal to the literal below leads to login().
     */
    private void verificationRegistered() {
        OkHttpUtils.get(mThis, "/health/user/sms/verify/telephone")
                .params("telephone", etPhontNumber.getText().toString())
                .params("userType", 17)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object s, int code, String msg) {
                        Intent intent = new Intent(mThis, ImproveInformationActivity.class);
                        intent.putExtra("phone", etPhontNumber.getText().toString());
                        intent.putExtra("code", etCode.getText().toString());
                        intent.putExtra("smsId", smsId);
                        if (!TextUtils.isEmpty(meetingNum)) {
                            intent.putExtra("roomNum", meetingNum);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onActionError(int errorCode, String errorMsg) {
                        if ("该手机号码已注册".equals(errorMsg)) {
                            login();
                        }
                    }
                });
    }

    /**
     * Code login for a phone number. Unlike getCode, the number is sent bare, and a non-"+86"
     * prefix goes separately as areaCode without its plus, such as "852".
     */
    private void login() {
        Log.i("CJJTAG", "点击登陆");
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        Log.i("CJJTAG", "进入登陆方法");
        String phone = etPhontNumber.getText().toString();
        HashMap<String, Object> params = new HashMap<>(5);
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            params.put("areaCode", areaCode.substring(1));
        }
        params.put("telephone", phone);
        params.put("userType", 17);
        params.put("verifyCode", etCode.getText().toString());
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("smsId", smsId);
        // Key from JniUtils computed over smsId, or over "" when smsId is empty or null.
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(smsId) ? "" : smsId));


        // isLogin is released in onComplete, and the code field is cleared before readLoginData
        // runs.
        OkHttpUtils.post(mThis, "/health/user/nologin/sxtLoginByCaptcha").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {


                    @Override
                    public void onSuccess(LoginResult result, int code, String msg) {
                        etCode.setText("");
                        readLoginData(result, false);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }
                });


    }

    /**
     * Sets isLoginSuccess first, so taps during navigation start no second login. Saves the
     * account under SP_LOGIN: email mode stores the address, phone mode the number, area name and
     * prefix; then it updates the common user with the token.
     */
    private void readLoginData(LoginResult loginResult, boolean isEmail) {
        isLoginSuccess = true;
        if (isEmail) {
            sp.edit().putString("email", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putBoolean(SPKEY_IS_EMAIL, true).apply();
        } else {
            sp.edit()
                    .putString("phone", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putString("area", tvArea.getText().toString())
                    .putString("areaCode", tvAreaCode.getText().toString())
                    .putBoolean(SPKEY_IS_EMAIL, false)
                    .apply();
        }
        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());
        // A user whose name equals the literal "未命名" goes to ImproveInformationActivity and this
        // screen stays open; any other goes to MainActivity in a fresh task and this activity
        // finishes.
        if ("未命名".equals(loginResult.getName())) {
            //这里需要用户信息补充页面

            Intent intent = new Intent(mThis, ImproveInformationActivity.class);

            String scheme = getIntent().getStringExtra("scheme_url");

            if (!TextUtils.isEmpty(scheme)) {

                intent.putExtra("scheme_url", scheme);
            }

            if (!TextUtils.isEmpty(meetingNum)) {

                intent.putExtra("roomNum", meetingNum);
            }

            startActivity(intent);

        } else {
            //跳转到首页
            Intent intent = new Intent(mThis, MainActivity.class);
            String scheme = getIntent().getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(scheme)) {
                intent.putExtra("scheme_url", scheme);
            }
            if (!TextUtils.isEmpty(meetingNum)) {
                intent.putExtra("roomNum", meetingNum);
            }
            // CLEAR_TASK only takes effect together with NEW_TASK; combined, they clear the back
            // stack so back does not return to login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }


        //登陆后查询用户认证过的完整信息
        OkHttpUtils.get(Utils.getContext(), Constants.GET_INFO + DcUserDB.getUserId())
                .params("userId", DcUserDB.getUserId())
                .params("type", "1")
                .execute(new CommonCallBack<EnterPrises>() {

                    // The request starts after navigation, so this may run after finish(). It
                    // copies a non-empty email address and the first org entry's nickName into the
                    // user, then saves the user again with the same token.
                    @Override
                    public void onSuccess(EnterPrises result, int code, String msg) {
                        if (!TextUtils.isEmpty(result.emailAddress)) {
                            loginResult.getUser().setEmailAddress(result.emailAddress);
                        }
                        if (result.orgInfo != null && !result.orgInfo.isEmpty()) {
                            loginResult.getUser().setNikeName(result.orgInfo.get(0).nickName);
                        }
                        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());
                    }

                });
    }

    /**
     * Password login by phone, with the same area-code handling as login() but no smsId, serial or
     * encryptedData.
     */
    private void phonePwdLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        String phone = etPhontNumber.getText().toString();
        HashMap<String, Object> params = new HashMap<>(5);
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            params.put("areaCode", areaCode.substring(1));
        }
        params.put("telephone", phone);
        params.put("userType", 17);
        params.put("password", etPwd.getText().toString());

        OkHttpUtils.post(mThis, "/health/user/login").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult result, int code, String msg) {
                        // The password is cleared on success only; a failed attempt keeps it in
                        // the field.
                        etPwd.setText("");
                        readLoginData(result, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }

                });
    }

    /**
     * Code login for an email address; it sends serial, smsId and encryptedData like login() and
     * saves the account as an email login.
     */
    private void emailLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("emailAddress", etPhontNumber.getText().toString());
        params.put("userType", 17);
        params.put("verifyCode", etCode.getText().toString());
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("smsId", smsId);
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(smsId) ? "" : smsId));


        OkHttpUtils.post(mThis, "health/user/nologin/sxtLoginByEmailAddress").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult result, int code, String msg) {
                        etCode.setText("");
                        readLoginData(result, true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }

                });


    }

    /**
     * Password login for an email address; encryptedData is still built from smsId, or from ""
     * when no code was requested.
     */
    private void emailPwdLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("emailAddress", etPhontNumber.getText().toString());
        params.put("userType", 17);
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("password", etPwd.getText().toString());
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(smsId) ? "" : smsId));

        OkHttpUtils.post(mThis, "health/user/nologin/loginByEmailAddressPwd").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult result, int code, String msg) {
                        etPwd.setText("");
                        readLoginData(result, true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks; each tick reschedules the next, so without this the chain
        // would keep running.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drives the get-code countdown. It is a static class holding only a WeakReference, so it does
     * not keep the activity alive, and once the activity is collected, messages are ignored.
     */
    private static class LoginHandler extends Handler {

        /**
         * Countdown length in seconds.
         */
        private static int TIME = 120;
        private WeakReference<EmailLoginActivity> weakReference;

        private LoginHandler(EmailLoginActivity act) {
            weakReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EmailLoginActivity act = weakReference.get();
            if (act == null) {
                return;
            }
            int codeFlag = msg.what;
            if (codeFlag == act.MSG_CODE_COUNT_DOWN) {
                long sendTs;
                if (act.mIsEmail) {
                    sendTs = act.emailCodeTs;
                } else {
                    sendTs = act.phoneCodeTs;
                }
                // No code sent in this mode: enable get-code only for a valid address, restore the
                // default text, and clear isGetCode.
                if (sendTs == 0) {
                    String phone = act.etPhontNumber.getText().toString();
                    boolean isOk;
                    boolean isEmail = act.mIsEmail;
                    if (isEmail) {
                        isOk = StringUtils.isEmail(phone);
                    } else {
                        isOk = isPhoneNumber(phone);
                    }
                    act.tvGetCode.setEnabled(isOk);

                    act.tvGetCode.setText(R.string.get_verification_code);
                    act.isGetCode = false;
                    return;
                }

                // For example, 30,500 ms since sending is under 120,000, so the button shows "90S"
                // (120 - 30, integer seconds) and ticks again in a second; from 120,000 ms on, it
                // re-enables with the get-again text and clears isGetCode.
                long diff = System.currentTimeMillis() - sendTs;
                if (diff < TIME * 1000) {
                    act.isGetCode = true;
                    act.tvGetCode.setEnabled(false);
                    act.tvGetCode.setText(String.format(Locale.getDefault(), "%dS", (TIME - diff / 1000)));
                    act.handler.sendEmptyMessageDelayed(act.MSG_CODE_COUNT_DOWN, 1000);
                } else {
                    act.isGetCode = false;
                    act.tvGetCode.setEnabled(true);
                    act.tvGetCode.setText(Utils.getString(R.string.get_again));
                }
            }
        }


    }
}
