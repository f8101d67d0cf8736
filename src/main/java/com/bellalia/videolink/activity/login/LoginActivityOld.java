/*
 * Runs a sign-in screen where the user identifies by phone number or email and proves it with
 * either a 4-character verification code or a password. A radio group switches between phone and
 * email mode, stashing the text of the mode being left so each mode keeps its own entry. Each
 * successful code request stamps a per-channel timestamp, which LoginHandler turns into a
 * once-per-second countdown on the get-code button. Every login path ends in readLoginData, which
 * saves the identifier to SharedPreferences (read back in initListener to prefill the form),
 * updates the shared user, navigates onward and then fetches extra profile data.
 */
package com.bellalia.videolink.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellalia.common.AppConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.SystemUtils;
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
import com.bellalia.videolink.entity.AreaInfo;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.tools.TextWatcherAdapter;
import com.bellalia.videolink.utils.JniUtils;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.CacheControl;

/**
 * initListener dereferences views, the handler and the preferences assigned in initView, so
 * initView has to run before initListener.
 */
public class LoginActivityOld extends BaseTitleActivity implements View.OnClickListener {
    /**
     * The only message type LoginHandler acts on; besides each successful code request, every mode
     * switch sends it so the button shows the new channel's countdown or resets.
     */
    private final int MSG_CODE_COUNT_DOWN = 0x3e9;
    /**
     * Name of the private preferences file holding the last identifier, area, and the two flags
     * below.
     */
    public static final String SP_LOGIN = "login_phone";
    /**
     * Both keys are written by readLoginData; initListener reads SPKEY_IS_EMAIL to decide which
     * mode the screen opens in.
     */
    public static final String SPKEY_HAS_PWD = "hasPassword";
    public static final String SPKEY_IS_EMAIL = "isEmail";
    /**
     * Exact code length required: checkLoginOk enables the code login button only at this length,
     * and onClick rejects anything else.
     */
    private static final int CODE_LENGHT = 4;

    private RadioGroup rgSwitch;

    private EditText etPhontNumber;
    private EditText etPwd;
    EditText etCode;
    private TextView tvGetCode;
    private View ivClaerNumber;
    private TextView tvLogin;
    private ViewHolder mHolder;
    private TextView tvErrorMsg;
    /**
     * True while a code request is in flight or a countdown is running; getCode and getEmailCode
     * return at once while it is set, and it is cleared on request errors or by LoginHandler.
     */
    private boolean isGetCode = false;
    /**
     * Id returned by the last successful send-code response of either channel; login calls send it
     * and pass it to JniUtils.getLoginKey, with an empty string used when it is null or empty.
     */
    private String smsId;
    /**
     * Set while a login request is in flight and cleared in onComplete, so repeated taps send one
     * request.
     */
    private boolean isLogin = false;
    /**
     * Set once a login succeeds and never cleared here, so every later login attempt on this
     * screen returns early.
     */
    private boolean isLoginSuccess = false;
    /**
     * Mirrors the selected radio button but is only updated at the end of the checked-change
     * listener, so inside that listener it still tells the mode being left.
     */
    private boolean mIsEmail;
    private SharedPreferences sp;
    private TextView tvArea;
    private TextView tvLoginByPwd;
    /**
     * Chooses between the code widgets and the password widgets; flipped by the tv_use_pwd_login
     * link.
     */
    private boolean usePwdLogin;
    private TextView tvAreaDesc;
    private TextView tvAreaCode;

    /**
     * Times of the last successful code send per channel, 0 meaning none yet; kept apart so each
     * mode shows its own countdown.
     */
    private long phoneCodeTs;
    private long emailCodeTs;
    /**
     * Text stashed from the field when leaving a mode and restored when that mode is chosen again;
     * null until the first switch away.
     */
    private String tempEmail;
    private String tempPhone;

    @Override
    public View getContentView() {
        return View.inflate(this, R.layout.activity_login_old, null);
    }

    @Override
    public void initView() {
        mHolder = ViewHolder.get(mThis, clContext);
        setBackStr(Utils.getString(R.string.login_and_registered));
        setBackIcon(R.mipmap.icon_back);
        setBaseTitleColor(Color.WHITE);
        etPhontNumber =  (EditText) findViewById(R.id.et_phont_number);
        etCode =  (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        ivClaerNumber = findViewById(R.id.iv_claer_number);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLoginByPwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        rgSwitch = (RadioGroup) findViewById(R.id.rg_switch);
        tvAreaDesc = (TextView) findViewById(R.id.tv_area_desc);
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        tvArea = (TextView) findViewById(R.id.tv_area);
        // Created here so the checked-change listener, which rgSwitch.check fires later in
        // initListener, can already send to it.
        handler = new LoginHandler(this);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        sp = getSharedPreferences(SP_LOGIN, MODE_PRIVATE);


        // Runs after tvLogin is looked up because it writes that button's text.
        setLoginTxt();
    }

    /**
     * Shows either the code field, get-code button and code login button, or the password field
     * and password login button; the toggle link's label names the other mode.
     */
    private void refreshPwdLogin() {
        mHolder.setVisible(R.id.et_code, !usePwdLogin);
        mHolder.setVisible(R.id.tv_get_code, !usePwdLogin);
        mHolder.setVisible(R.id.tv_login, !usePwdLogin);

        mHolder.setVisible(R.id.et_pwd, usePwdLogin);
        mHolder.setVisible(R.id.tv_login_by_pwd, usePwdLogin);

        mHolder.setText(R.id.tv_use_pwd_login, getString(usePwdLogin ? R.string.sxt_auth_code_login : R.string.sxt_pwd_login));
    }

    @Override
    protected void initListener() {
        super.initListener();

        tvLogin.setOnClickListener(this);
        tvLoginByPwd.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivClaerNumber.setOnClickListener(this);
        mHolder.setOnClickListener(R.id.tv_use_pwd_login, this);

        // Keeps the get-code button and the login buttons in step with the identifier as it is
        // typed.
        etPhontNumber.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                boolean isEmail = isEmail();
                String text = s.toString();
                // Email mode checks with StringUtils.isEmail, phone mode with isPhoneNumber, so
                // the same text can be valid in one mode and not the other.
                boolean vaild = isEmail ? StringUtils.isEmail(text) : isPhoneNumber(text);
                tvGetCode.setEnabled(vaild);

                checkLoginOk();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text.
                ivClaerNumber.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        etCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLoginOk();
            }
        });

        // In onTextChanged the field already holds the new text, so etPwd.length() inside
        // checkLoginOk sees the current length.
        etPwd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginOk();
            }
        });

        // Opens the area picker; the chosen area sets both the code label and the area name label.
        tvArea.setOnClickListener(v -> {
            SelectAreaDialog selectAreaDialog = new SelectAreaDialog(mThis);
            selectAreaDialog.setOnSelectAreaListener(areaInfo -> {
                // The code is shown with a leading "+"; getCode, login and phonePwdLogin later
                // drop that first character.
                tvAreaCode.setText("+" + areaInfo.getCode());
                Configuration configuration = Utils.getResources().getConfiguration();
                Locale locale = configuration.locale;
                String desStr = locale.toString();
                // The locale string is checked by prefix only, so any English locale such as en_US
                // shows getEname and every other locale shows getCname.
                if (desStr.startsWith("en")) {
                    tvArea.setText(areaInfo.getEname());
                } else {
                    tvArea.setText(areaInfo.getCname());
                }
                // Delayed 50 ms so tvAreaCode has been laid out with its new text; the field's
                // padding then equals the label's new width.
                Utils.runUiThread(() -> {
                    etPhontNumber.setCompoundDrawablePadding(tvAreaCode.getWidth());
                }, 50L);
            });

            selectAreaDialog.show();
        });
        // Mode switch: swaps the field text between modes, resets the code entry, and reconfigures
        // hint, input type, icon and the area widgets for the chosen mode.
        this.rgSwitch.setOnCheckedChangeListener(((group, checkedId) -> {
            // mIsEmail still holds the old mode here, so the current text is saved under the mode
            // being left and the other mode's stash is put back.
            if (mIsEmail) {
                tempEmail = etPhontNumber.getText().toString();
                etPhontNumber.setText(tempPhone);
            } else {
                tempPhone = etPhontNumber.getText().toString();
                etPhontNumber.setText(tempEmail);
            }

            // Position 0 in the group is phone mode; every other position is treated as email.
            int index = group.indexOfChild(group.findViewById(checkedId));

            // A code typed for the previous channel does not apply to the new one, so it is
            // cleared and the code login button disabled.
            tvLogin.setEnabled(false);
            etCode.setText("");
            if (index == 0) {
                tvAreaDesc.setVisibility(View.VISIBLE);
                tvAreaCode.setVisibility(View.VISIBLE);
                tvArea.setVisibility(View.VISIBLE);
                etPhontNumber.setHint(getString(R.string.please_enter_phone_number));
                etPhontNumber.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                etPhontNumber.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_phonenumber), null, null, null);
                Utils.runUiThread(()->{
                    etPhontNumber.setCompoundDrawablePadding(tvAreaCode.getWidth());
                }, 50L);

            } else {
                tvAreaDesc.setVisibility(View.GONE);
                tvAreaCode.setVisibility(View.GONE);
                tvArea.setVisibility(View.GONE);
                etPhontNumber.setHint(getString(R.string.please_input_the_email_address));
                etPhontNumber.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                etPhontNumber.setCompoundDrawables(Utils.getDrawable(R.mipmap.icon_email), null, null, null);
                Utils.runUiThread(()->{
                    // Email mode has no area code label, so a fixed 10dp padding replaces the
                    // label width used in phone mode.
                    etPhontNumber.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_10));
                }, 50L);

            }
            // Updated only after the swap above, which depends on the old value.
            mIsEmail = index != 0;
            // Starts or resets the get-code button for the newly chosen channel using that
            // channel's timestamp.
            handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
        }));
        // The listener is registered before this check, so checking a button runs it and sets up
        // hint, input type and icons for the restored mode before the saved identifier is filled
        // in.
        if (sp.getBoolean(SPKEY_IS_EMAIL, false)) {
            rgSwitch.check(rgSwitch.getChildAt(1).getId());


            String email = sp.getString("email", "");
            etPhontNumber.setText(email);
            etPhontNumber.setSelection(email.length());
            // Matches the 10dp padding the email branch of the listener applies.
            etPhontNumber.setCompoundDrawablePadding(Utils.dipToPx(10));
            //如果符合邮箱格式
            if (StringUtils.isEmail(email)) {
                tvGetCode.setEnabled(true);
                ivClaerNumber.setVisibility(View.VISIBLE);
            }
        } else {
            rgSwitch.check(rgSwitch.getChildAt(0).getId());

            String phoneNumber = sp.getString("phone", "");
            String area = sp.getString("area", "");
            String areaCode = sp.getString("areaCode", "");
            etPhontNumber.setText(phoneNumber);
            etPhontNumber.setSelection(phoneNumber.length());
            if (isPhoneNumber(phoneNumber)) {
                tvGetCode.setEnabled(true);
                ivClaerNumber.setVisibility(View.VISIBLE);
            }
            // The area labels are restored only when both the area name and its code were saved by
            // a previous phone login.
            if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(area)) {
                // FORCE_CACHE makes OkHttp answer only from its cache, so if the area list was
                // never cached no network call is made and onSuccess does not run.
                OkHttpUtils.get(mThis, "health/base/getNationalAreaCode")
                        .setCacheControl(CacheControl.FORCE_CACHE)
                        .execute(new LoadingCommonCallBack<Map<String, List<AreaInfo>>>(mThis) {
                            @Override
                            public void onSuccess(Map<String, List<AreaInfo>> stringListMap, int errCode, String errMsg) {
                                // The label lets the first match end both loops at once.
                                Outter:
                                for (Map.Entry<String, List<AreaInfo>> entry : stringListMap.entrySet()) {
                                    List<AreaInfo> areaInfos = entry.getValue();
                                    if (areaInfos == null || areaInfos.isEmpty())
                                        continue;
                                    for (AreaInfo areaInfo : areaInfos) {
                                        // Stored codes carry the "+" prefix because readLoginData
                                        // saves tvAreaCode's text, so the server code is formatted
                                        // the same way before comparing.
                                        if (String.format("+%s", areaInfo.getCode()).equals(areaCode)) {
                                            tvAreaCode.setText(areaCode);
                                            Configuration configuration = Utils.getResources().getConfiguration();
                                            Locale locale = configuration.locale;
                                            String desStr = locale.toString();
                                            if (desStr.startsWith("en")) {
                                                tvArea.setText(areaInfo.getEname());
                                            } else {
                                                tvArea.setText(areaInfo.getCname());
                                            }
                                            break Outter;
                                        }
                                    }
                                }
                            }
                        });
            }
        }


    }

    /**
     * Invalid identifiers disable both login buttons; otherwise only the button for the active
     * mode is updated. Example: phone mode with "13800" and code "12" leaves the code button
     * disabled because 2 is not 4.
     */
    private void checkLoginOk() {
        String phoneNumber = etPhontNumber.getText().toString();
        boolean vaild = isEmail() ? StringUtils.isEmail(phoneNumber) : isPhoneNumber(phoneNumber);
        if (!vaild) {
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
     * Outside the production environment the button text gets the current server's title, minus
     * one fixed word, appended in parentheses.
     */
    private void setLoginTxt() {
        String loginTxt = getString(R.string.login_and_registered);
        if (!AppConfig.isProEnv()) {
            String h = AppConfig.getCurIp().title.replace("环境", "");
            loginTxt = loginTxt + ("(" + h + ")");
        }
        tvLogin.setText(loginTxt);
    }

    /**
     * Reads the radio group directly, so it already reflects a new selection even while mIsEmail
     * still holds the previous one.
     */
    private boolean isEmail() {
        int index = rgSwitch.indexOfChild(rgSwitch.findViewById(rgSwitch.getCheckedRadioButtonId()));
        return index != 0;
    }

    /**
     * Accepts any non-empty run of ASCII digits with no length limit: "123" passes, while "+86123"
     * and "138 0000" fail.
     */
    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) return false;
        else return Pattern.compile("^[0-9]+$").matcher(number).matches();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_claer_number:
                this.etPhontNumber.setText("");
                break;
            case R.id.tv_get_code:
                // Rechecks validity even though the button is disabled for invalid input, and
                // shows a hint toast instead of sending.
                if (!isEmail()) {
                    if (!isPhoneNumber(etPhontNumber.getText().toString())) {
                        ToastUtil.showToast(mThis, getString(R.string.please_enter_the_correct_phone_number));
                        return;
                    }
                } else {
                    if (!StringUtils.isEmail(etPhontNumber.getText().toString())) {
                        ToastUtil.showToast(mThis, getString(R.string.please_enter_your_vaild_email));
                        return;
                    }
                }
                // With no network only a toast is shown and isGetCode is left untouched.
                NetworkType networkType = NetworkUtilsKt.getNetworkType();
                if (networkType == NetworkType.NO_NETWORK) {
                    ToastUtil.showToast(mThis, getString(R.string.network_anomaly_hint));
                } else {
                    if (isEmail()) {
                        getEmailCode();
                    } else {
                        getCode();

                    }
                }
                break;

            // Rechecks the code length before dispatching to the email or phone code login.
            case R.id.tv_login:
                if (etCode.length() != CODE_LENGHT) {
                    ToastUtil.showToast(mThis, getString(R.string.please_enter_correct_verify_code));
                    return;
                }

                if (isEmail()) {
                    emailLogin();
                } else {
                    login();
                }
                break;
            case R.id.tv_login_by_pwd:
                // The password is only checked for being non-empty; any other rule is left to the
                // server.
                if (etPwd.length() == 0) {
                    ToastUtil.showToast(mThis, "请输入密码");
                    return;
                }

                if (isEmail()) {
                    emailPwdLogin();
                } else {
                    phonePwdLogin();

                }
                break;
            // Flips mode, swaps the visible widgets, then re-evaluates which login button is
            // enabled.
            case R.id.tv_use_pwd_login:
                usePwdLogin = !usePwdLogin;
                refreshPwdLogin();
                checkLoginOk();
                break;
        }
    }

    /**
     * Outside +86 the sent phone is the area digits, a dash and the number, e.g. "+852" and
     * "12345678" give "852-12345678"; the MD5 sign is computed over that exact string, so it
     * covers the combined form.
     */
    private void getCode() {
        // Set before the request so a second tap while it is in flight does nothing.
        if (isGetCode) return;
        isGetCode = true;
        Map<String, Object> params = new HashMap<>(3);
        String phone = etPhontNumber.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            phone = areaCode.substring(1) + "-" + phone;
        }
        params.put("phone", phone);
        params.put("userType", 17);
        params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + phone));
        // Copied into an effectively final local so the anonymous callback can capture it.
        String finalPhone = phone;
        OkHttpUtils.post(mThis, "/health/sms/common/sendSMSCode")
                .upJson(params)
                .loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {
                    @Override
                    public void onSuccess(HashMap<String, String> stringStringHashMap, int errCode, String errMsg) {
                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                        // The timestamp has to be stored before the message is sent, because the
                        // handler reads it to compute the remaining seconds.
                        phoneCodeTs = System.currentTimeMillis();
                        handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                        // The id is kept for the later login request and for the login key.
                        smsId = stringStringHashMap.get("smsId");
                        etCode.requestFocus();
                        getServiceCode(finalPhone);
                    }

                    @Override
                    public void onError(int errCode, String msg, String extra, ResponseBean<HashMap<String, String>> bean) {
                        super.onError(errCode, msg, extra, bean);
                        // Clearing the flag lets the user tap get-code again after a failed
                        // request.
                        isGetCode = false;
                    }

                    @Override
                    public void onActionError(int errCode, String msg) {
                        super.onActionError(errCode, msg);
                        // Action errors clear the flag as well, so every failure path allows a
                        // retry.
                        isGetCode = false;
                    }
                });
    }

    private void getServiceCode(String finalPhone) {

    }

    /**
     * Same flow as getCode for the email channel: no area code, the sign is over the raw address,
     * and the email timestamp drives the countdown.
     */
    private void getEmailCode() {
        if (isGetCode) return;
        isGetCode = true;
        String email = etPhontNumber.getText().toString();
        Map<String, Object> params = new HashMap<>(3);
        params.put("emailAddress", email);
        params.put("userType", 17);
        params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + email));
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/sendEmailCode")
                .upJson(params)
                .loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {
                    @Override
                    public void onSuccess(HashMap<String, String> stringStringHashMap, int errCode, String errMsg) {
                        ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                        emailCodeTs = System.currentTimeMillis();
                        handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                        smsId = stringStringHashMap.get("smsId");
                        etCode.requestFocus();
                    }

                    @Override
                    public void onError(int errCode, String msg, String extra, ResponseBean<HashMap<String, String>> bean) {
                        super.onError(errCode, msg, extra, bean);
                        isGetCode = false;
                    }

                    @Override
                    public void onActionError(int errCode, String msg) {
                        super.onActionError(errCode, msg);
                        isGetCode = false;
                    }
                });
    }

    /**
     * Sends the number, typed code and smsId as request parameters rather than JSON; on success it
     * checks registration, on failure it shows the server message in tvErrorMsg.
     */
    private void verificationCode() {
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/verify/verifyRandomCode")
                .params("telephone", etPhontNumber.getText().toString())
                .params("verifyCode", etCode.getText().toString())
                .params("smsId", smsId)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o, int errCode, String errMsg) {
                        verificationRegistered();
                    }

                    @Override
                    public void onActionError(int errCode, String errMsg) {
                        tvErrorMsg.setText(errMsg);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                });
    }
    /**
     * A success answer opens ImproveInformationActivity with the number, code and smsId; an error
     * matching one fixed server message falls back to login(), and any other error is ignored.
     */
    private void verificationRegistered() {
        OkHttpUtils.get(mThis, "/health/user/sms/verify/telephone")
                .params("telephone", etPhontNumber.getText().toString())
                .params("userType", 17)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object s, int errCode, String errMsg) {

                        Intent intent = new Intent(mThis, ImproveInformationActivity.class);
                        intent.putExtra("phone", etPhontNumber.getText().toString());
                        intent.putExtra("code", etCode.getText().toString());
                        intent.putExtra("smsId", smsId);
                        startActivity(intent);
                    }

                    @Override
                    public void onActionError(int errCode, String errMsg) {
                        if ("该手机号码已注册".equals(errMsg)) {
                            login();
                        }
                    }
                });
    }

    /**
     * Unlike getCode, the telephone field carries the bare number and the area code goes in its
     * own areaCode field, added only outside +86 and without the "+".
     */
    private void login() {
        Log.i("CJJTAG","点击登陆");
        if (isLogin) return;
        if (isLoginSuccess) return;
        isLogin = true;
        Log.i("CJJTAG","进入登陆方法");
        String phone = etPhontNumber.getText().toString();
        Map<String, Object> param = new HashMap<>(5);
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            areaCode = areaCode.substring(1);
            param.put("areaCode", areaCode);
        }
        param.put("telephone", phone);
        param.put("userType", 17);
        param.put("verifyCode", etCode.getText().toString());
        param.put("serial", SystemUtils.getDeviceId(mThis));
        param.put("smsId", smsId);
        // The login key is derived from smsId, or from an empty string when no code was requested.
        String encryptedData = JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(this.smsId) ? "" : this.smsId);
        param.put("encryptedData", encryptedData);
        OkHttpUtils.post(mThis, "/health/user/nologin/sxtLoginByCaptcha")
                .upJson(param)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int errCode, String errMsg) {
                        // Clearing the code runs before readLoginData, which may finish this
                        // activity.
                        etCode.setText("");
                        readLoginData(loginResult, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }
                });
    }

    /**
     * isEmail picks which identifier is saved: email mode stores the address, phone mode stores
     * the number with both area labels so initListener can restore them next time.
     */
    private void readLoginData(LoginResult loginResult, boolean isEmail) {
        isLoginSuccess = true;
        if (isEmail) {
            sp.edit().putString("email", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putBoolean(SPKEY_IS_EMAIL, true).apply();
        } else {
            sp.edit().putString("phone", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putString("area", tvArea.getText().toString())
                    .putString("areaCode", tvAreaCode.getText().toString())
                    .putBoolean(SPKEY_IS_EMAIL, false).apply();
        }
        // The user and token are saved before navigation, and DcUserDB.getUserId is read only
        // after this call.
        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());
        // A name equal to one fixed placeholder text sends the user to ImproveInformationActivity
        // without finishing this screen; any other name opens MainActivity.
        if ("未命名".equals(loginResult.getName())) {
            Intent intent = new Intent(mThis, ImproveInformationActivity.class);
            // A scheme_url extra on the launching intent is passed on to whichever screen opens
            // next.
            String url = this.getIntent().getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("scheme_url", url);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(mThis, MainActivity.class);
            String url = this.getIntent().getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("scheme_url", url);
            }
            // CLEAR_TASK together with NEW_TASK clears the current task before MainActivity
            // starts, so Back does not return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        // Runs after navigation and possibly after finish(); on success it copies a non-empty
        // email and the first organisation's nickname into the user and saves it again.
        OkHttpUtils.get(Utils.getContext(), Constants.GET_INFO + DcUserDB.getUserId())
                .params("userId", DcUserDB.getUserId())
                .params("type", "1")
                .execute(new CommonCallBack<EnterPrises>() {
                    @Override
                    public void onSuccess(EnterPrises enterPrises, int errCode, String errMsg) {
                        if (!TextUtils.isEmpty(enterPrises.emailAddress)) {
                            loginResult.getUser().setEmailAddress(enterPrises.emailAddress);
                        }
                        if (enterPrises.orgInfo != null && !enterPrises.orgInfo.isEmpty()) {
                            loginResult.getUser().setNikeName(enterPrises.orgInfo.get(0).nickName);
                        }
                        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());
                    }
                });
    }

    /**
     * Password login by phone sends only telephone, optional areaCode, userType and password,
     * without serial, smsId or the login key used by the code logins.
     */
    private void phonePwdLogin() {
        if (isLogin) return;
        if (isLoginSuccess) return;
        isLogin = true;
        String phone = etPhontNumber.getText().toString();
        Map<String, Object> param = new HashMap<>(5);
        String areacode = tvAreaCode.getText().toString();
        if (!areacode.equals("+86")) {
            areacode = areacode.substring(1);
            param.put("areaCode", areacode);
        }
        param.put("telephone", phone);
        param.put("userType", 17);
        param.put("password", etPwd.getText().toString());

        OkHttpUtils.post(mThis, "/health/user/login")
                .upJson(param)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int errCode, String errMsg) {
                        // Clears the password field before readLoginData navigates away.
                        etPwd.setText("");
                        readLoginData(loginResult, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }
                });
    }

    /**
     * Email counterpart of login(): there is no area code, and the result is saved with isEmail
     * true so the next launch opens in email mode.
     */
    private void emailLogin() {
        if (isLogin) return;
        if (isLoginSuccess) return;
        isLogin = true;
        Map<String, Object> param = new HashMap<>(5);
        param.put("emailAddress", etPhontNumber.getText().toString());
        param.put("userType", 17);
        param.put("verifyCode", etCode.getText().toString());
        param.put("serial", SystemUtils.getDeviceId(mThis));
        param.put("smsId", smsId);
        String encryptedData = JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(smsId) ? "" : smsId);
        param.put("encryptedData", encryptedData);
        OkHttpUtils.post(mThis, "health/user/nologin/sxtLoginByEmailAddress")
                .upJson(param)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int errCode, String errMsg) {
                        etCode.setText("");
                        readLoginData(loginResult, true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        isLogin = false;
                    }
                });
    }

    /**
     * Also sends the login key, built from whatever smsId remains from an earlier code request, or
     * from an empty string when none was made.
     */
    private void emailPwdLogin() {
        if (isLogin) return;
        if (isLoginSuccess) return;
        isLogin = true;
        Map<String, Object> param = new HashMap<>(5);
        param.put("emailAddress", etPhontNumber.getText().toString());
        param.put("userType", 17);
        param.put("serial", SystemUtils.getDeviceId(mThis));
        param.put("password", etPwd.getText().toString());
        String encryptedData = JniUtils.getInstance().getLoginKey(this, TextUtils.isEmpty(smsId) ? "" : smsId);
        param.put("encryptedData", encryptedData);

        OkHttpUtils.post(mThis, "health/user/nologin/loginByEmailAddressPwd")
                .upJson(param)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int errCode, String errMsg) {
                        etPwd.setText("");
                        readLoginData(loginResult, true);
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
        // Drops pending countdown messages so the handler stops rescheduling itself after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Assigned in initView; besides LoginHandler, the code request callbacks and the mode switch
     * send countdown messages through it.
     */
    private Handler handler;

    /**
     * Holds the activity only through a weak reference, so a delayed countdown message does not
     * keep a destroyed activity reachable.
     */
    private static class LoginHandler extends Handler {
        /**
         * Countdown length in seconds, compared against milliseconds below as TIME * 1000.
         */
        private static int TIME = 120;

        private WeakReference<LoginActivityOld> weakReference;

        private LoginHandler(LoginActivityOld activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivityOld activity = weakReference.get();
            // The activity may already have been collected while a delayed message waited.
            if (activity == null) {
                return;
            }

            if (msg.what == activity.MSG_CODE_COUNT_DOWN) {
                // The timestamp comes from the current mode, so switching channels shows that
                // channel's own state.
                long codeTs = activity.mIsEmail ? activity.emailCodeTs : activity.phoneCodeTs;
                // No code sent yet on this channel: the button shows its initial label, is enabled
                // only for a valid identifier, and requests are allowed again.
                if (codeTs == 0) {
                    String phone = activity.etPhontNumber.getText().toString();
                    boolean vaild = activity.mIsEmail ? StringUtils.isEmail(phone) : LoginActivityOld.isPhoneNumber(phone);
                    activity.tvGetCode.setEnabled(vaild);
                    activity.tvGetCode.setText(R.string.get_verification_code);
                    activity.isGetCode = false;
                    return;
                }
                long current = System.currentTimeMillis();
                long delta = current - codeTs;
                // Example: sent 35,400 ms ago gives 35 whole seconds, so the label shows "85S",
                // requests stay blocked and the next tick is scheduled one second later.
                if (delta < TIME * 1000) {
                    activity.isGetCode = true;
                    activity.tvGetCode.setEnabled(false);
                    activity.tvGetCode.setText(String.format(Locale.getDefault(), "%dS", TIME - delta / 1000));
                    activity.handler.sendEmptyMessageDelayed(activity.MSG_CODE_COUNT_DOWN, 1000);
                } else {
                    activity.isGetCode = false;
                    activity.tvGetCode.setEnabled(true);
                    activity.tvGetCode.setText(Utils.getString(R.string.get_again));
                }

            }
        }
    }

}
