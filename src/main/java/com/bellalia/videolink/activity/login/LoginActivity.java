/*
 * Runs the sign-in screen. The user enters a phone number (with area code) or an email, then signs
 * in with a one-time code or a password, through WeChat authorization, or through the ShanYan
 * one-key phone login. Each path posts to a backend endpoint, and on success hands the LoginResult
 * to readLoginData, which saves the identifier, updates the shared user, and opens either the
 * profile-completion screen or the main screen. The flags isLogin and isLoginSuccess stop two
 * sign-in requests from running at once and block new ones after a success. isGetCode, the two
 * per-mode timestamps and LoginHandler drive a 120-second resend countdown on the get-code button.
 */
package com.bellalia.videolink.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.bellalia.common.AppConfig;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.media.utils.SystemUtils;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.Md5Util;
import com.bellalia.common.utils.SignUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.utils.network.NetworkType;
import com.bellalia.common.utils.network.NetworkUtilsKt;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dcenterpriseorg.app.Constants;
import com.bellalia.dcenterpriseorg.entity.EnterPrises;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.MainActivity;
import com.bellalia.videolink.activity.PayWebActivity;
import com.bellalia.videolink.dialog.SelectAreaDialog;
import com.bellalia.videolink.entity.AreaInfo;
import com.bellalia.videolink.entity.LoginResult;
import com.bellalia.videolink.entity.WxCheckStatus;
import com.bellalia.videolink.tools.TextWatcherAdapter;
import com.bellalia.videolink.utils.AppUtils;
import com.bellalia.videolink.utils.JniUtils;
import com.bellalia.videolink.utils.SxtUtils;
import com.bellalia.videolink.utils.UserComment;
import com.bellalia.videolink.utils.Utils;
import com.bellalia.videolink.utils.http.CommonCallBack;
import com.bellalia.videolink.utils.http.LoadingCommonCallBack;
import com.bellalia.videolink.utils.http.OkHttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick dispatches by view id for every view that initView and initListener register with
 * this listener.
 */
public class LoginActivity extends BaseTitleActivity implements
        View.OnClickListener {

    /**
     * Message id for the get-code countdown. LoginHandler reads it through its activity reference,
     * so it is an instance field rather than static.
     */
    private final int MSG_CODE_COUNT_DOWN = 1001;
    /**
     * Exact number of characters a one-time code must have. tv_login only enables, and only
     * proceeds, when etCode holds exactly this many.
     */
    private static final int CODE_LENGHT = 4;
    EditText etCode;
    ViewHolder mHolder;
    private TextView tvGetCode;
    private TextView tvLoginByPwd;
    private View ivClaerNumber;
    private TextView tvLogin;
    private TextView tvErrorMsg;

    private Handler handler;
    /**
     * True while a code request is in flight or the resend countdown is running. getCode and
     * getEmailCode return at once while it is set, and the countdown handler clears it when the
     * wait ends.
     */
    private boolean isGetCode = false;
    /**
     * True only while a sign-in request is in flight. Each request clears it in its completion or
     * error callback.
     */
    private boolean isLogin = false;
    /**
     * Set by readLoginData and never cleared in this class, so any further sign-in attempt on this
     * instance is ignored after one success.
     */
    private boolean isLoginSuccess = false;
    /**
     * Id the send-code endpoints return for the last code sent. Code-based sign-in sends it back,
     * and it also feeds the encryptedData value.
     */
    private String smsId;

    private EditText etPhontNumber;
    private TextView tvAreaDesc, tvAreaCode, tvArea;
    private RadioGroup rgSwitch;

    private String tempPhone;
    private String tempEmail;
    /**
     * Chooses email mode. It switches validation to StringUtils.isEmail, selects the email
     * endpoints, and selects emailCodeTs instead of phoneCodeTs for the countdown.
     */
    private boolean mIsEmail;
    /**
     * Preferences file named by SP_LOGIN. readLoginData writes the last identifier here, and
     * initListener reads the phone and area back from it.
     */
    private SharedPreferences sp;
    public static final String SP_LOGIN = "login_phone";
    public static final String SPKEY_HAS_PWD = "hasPassword";
    public static final String SPKEY_IS_EMAIL = "isEmail";
    /**
     * Meeting number passed in as the roomNum extra. It is forwarded to every screen this activity
     * opens after sign-in or binding.
     */
    private String meetingNum;

    private EditText etPwd;
    /**
     * Set only when the one-key SDK init callback reports code 1022. wxLogin offers one-key phone
     * binding only when this is set.
     */
    private boolean okInited;

    public LoginActivity() {
    }

    @Override
    public View getContentView() {
        // Starts a new-version check each time the content view is built, before the layout is
        // inflated.
        AppUtils.checkHasNewVersion(mThis, null);
        return View.inflate(this, R.layout.activity_login, null);
    }

    @Override
    public void initView() {
        setTheme(R.style.ActionSheetStyleiOS7);
        // Registration lets onWxAuth receive WeChat authorization responses on the main thread.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        regToWx();
        mHolder = ViewHolder.get(mThis, clContext);
        setBaseTitleColor(Color.WHITE);
        setBackIcon(R.mipmap.icon_back);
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
        // Created here, before initListener runs, because the radio-group listener sends it a
        // countdown message during setup.
        handler = new LoginHandler(this);

        etPwd = findViewById(R.id.et_pwd);
        agree_ch = (CheckBox) findViewById(R.id.agree_ch);
        agreeLinearLayout = (LinearLayout) findViewById(R.id.agree_linearLayout);
        findViewById(R.id.about_usage).setOnClickListener(this);
        findViewById(R.id.privacy_policy_content).setOnClickListener(this);
        sp = getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        meetingNum = getIntent().getStringExtra("roomNum");
        // A meeting number means sign-in was reached from a meeting link, so the user is told to
        // sign in first.
        if (!TextUtils.isEmpty(meetingNum)) {
            ToastUtil.show(this, getResources().getString(R.string.sxt_login_toast_add_meeting));
        }
        setLoginTxt();
        shake = AnimationUtils.loadAnimation(this, R.anim.shake_btn);
        // The one-key SDK is only initialised when the device reports SIM support. Otherwise
        // tv_one_key_login stays in its layout state and okInited stays false.
        if (SxtUtils.isSimSupport(mThis)) {
            okManger.init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", (code, result) -> {
                if (code == 1022) {
                    okInited = true;
                    // After a successful init, the phone info is prefetched. The one-key button is
                    // shown only if this second step also reports code 1022.
                    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                        @Override
                        public void getPhoneInfoStatus(int code, String result) {
                            Logger.e("LoginActivity", "getPhoneInfoStatus:" + code + " result:" + result);
                            // The prefetch callback can arrive after the screen has closed, so
                            // views are left alone once it is finishing.
                            if (isFinishing()) {
                                return;
                            }
                            if (code == 1022) {
                                mHolder.setVisible(R.id.tv_one_key_login, true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows either the code widgets (etCode, tv_get_code, tv_login) or the password widgets
     * (et_pwd, tv_login_by_pwd), never both, based on usePwdLogin.
     */
    private void refreshPwdLogin() {
        mHolder.setVisible(com.chinamediportal.videolink.R.id.et_code, !usePwdLogin);
        mHolder.setVisible(com.chinamediportal.videolink.R.id.tv_get_code, !usePwdLogin);
        mHolder.setVisible(R.id.tv_login, !usePwdLogin);

        mHolder.setVisible(R.id.et_pwd, usePwdLogin);
        mHolder.setVisible(R.id.tv_login_by_pwd, usePwdLogin);
    }

    /**
     * False for code login and true for password login. It is set by the radio group or the
     * tv_use_pwd_login toggle, and read by refreshPwdLogin and checkLoginOk.
     */
    private boolean usePwdLogin;

    @Override
    protected void initListener() {
        super.initListener();
        tvTitle.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvLoginByPwd.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivClaerNumber.setOnClickListener(this);

        etPhontNumber.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button is only visible while the field has text.
                ivClaerNumber.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Get-code enables only for an input that is valid for the current mode. For
                // example, "13800000000" passes in phone mode but fails in email mode.
                boolean valid;
                boolean isEmail = isEmail();
                String text = s.toString();
                if (isEmail) {
                    valid = StringUtils.isEmail(text);
                } else {
                    valid = isPhoneNumber(text);
                }
                tvGetCode.setEnabled(valid);
                checkLoginOk();
            }
        });
        etCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                checkLoginOk();
            }
        });
        etPwd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginOk();
            }
        });
        // Picking an area writes "+" plus the area code into tvAreaCode. That fires the area-code
        // watcher below, which reapplies the phone length limit.
        tvArea.setOnClickListener(v -> {
            SelectAreaDialog dialog = new SelectAreaDialog(mThis);
            dialog.setOnSelectAreaListener(areaInfo -> {
                tvAreaCode.setText("+" + areaInfo.getCode());
                // The English name is used when the locale string starts with "en"; any other
                // locale gets getCname.
                if (Utils.getResources().getConfiguration().locale.toString().startsWith("en")) {
                    tvArea.setText(areaInfo.getEname());
                } else {
                    tvArea.setText(areaInfo.getCname());
                }
                // The 50 ms delay lets tvAreaCode lay out its new text before its width is read
                // into the phone field's drawable padding.
                Utils.runUiThread(() -> {
                    etPhontNumber.setCompoundDrawablePadding(tvAreaCode.getWidth());
                }, 50);

            });
            dialog.show();
        });

        // Only afterTextChanged matters. Any change of area code, whether from the dialog or the
        // restore below, reapplies the length filter.
        tvAreaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPhoneLength();
            }
        });

        // Index 0 selects code login and any other index selects password login. Both inputs and
        // the code-login button are reset so nothing carries over between modes.
        rgSwitch.setOnCheckedChangeListener((group, checkedId) -> {
            int position = group.indexOfChild(group.findViewById(checkedId));
            tvLogin.setEnabled(false);
            etCode.setText("");
            etPwd.setText("");
            if (position == 0) {
                usePwdLogin = false;
            } else {
                usePwdLogin = true;
            }
            refreshPwdLogin();
            checkLoginOk();
            // Re-running the countdown handler refreshes the get-code label for the current mode.
            // With no code sent yet (timestamp 0) it just shows the default label and re-enables
            // based on the input.
            handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
        });
        // Checking the first child fires the listener above, so the screen always starts in
        // code-login mode with the matching widgets shown.
        rgSwitch.check(rgSwitch.getChildAt(0).getId());


        // Restores the last phone number saved by readLoginData, with the cursor placed at its
        // end.
        String phone = sp.getString("phone", "");
        String area = sp.getString("area", "");
        String areaCode = sp.getString("areaCode", "");
        etPhontNumber.setText(phone);
        etPhontNumber.setSelection(phone.length());

        if (isPhoneNumber(phone)) {
            tvGetCode.setEnabled(true);
            ivClaerNumber.setVisibility(View.VISIBLE);
        }

        // The area is restored only when both the area name and the code were saved. Otherwise
        // tvAreaCode keeps its layout default.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(area)) {
            // FORCE_CACHE makes OkHttp answer from its cache without contacting the server, so
            // this lookup only succeeds if the area list was cached earlier.
            OkHttpUtils.get(mThis, "health/base/getNationalAreaCode")
                    .setCacheControl(CacheControl.FORCE_CACHE)
                    .execute(new LoadingCommonCallBack<Map<String, List<AreaInfo>>>(mThis) {
                        @Override
                        public void onSuccess(Map<String, List<AreaInfo>> data, int code, String message) {
                            for (Map.Entry<String, List<AreaInfo>> entry : data.entrySet()) {
                                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                                    continue;
                                }
                                for (AreaInfo info : entry.getValue()) {
                                    // Codes are stored with a leading plus, so "+" is prepended
                                    // before comparing. For example, info.getCode() "852" matches
                                    // a saved "+852". The first match wins and ends the search.
                                    if (String.format("+%s", info.getCode()).equals(areaCode)) {
                                        tvAreaCode.setText(areaCode);
                                        if (Utils.getResources().getConfiguration().locale.toString().startsWith("en")) {
                                            tvArea.setText(info.getEname());
                                        } else {
                                            tvArea.setText(info.getCname());
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    });
        }
        checkPhoneLength();
    }

    /**
     * A length cap applies only in phone mode with "+86". Example: restored text "123456789012"
     * (12 digits) is cut to its first 11 characters. Any other area code, or email mode, removes
     * all filters.
     */
    private void checkPhoneLength() {
        if (!isEmail() && "+86".equals(tvAreaCode.getText().toString())) {
            etPhontNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            if (etPhontNumber.getText().length() > 11) {
                etPhontNumber.setText(etPhontNumber.getText().subSequence(0, 11));
            }
        } else {
            etPhontNumber.setFilters(new InputFilter[]{});
        }
    }

    /**
     * Recomputes which login button is enabled. Both stay disabled until the identifier is valid.
     * After that, password mode needs a non-empty password and code mode needs exactly CODE_LENGHT
     * code characters.
     */
    private void checkLoginOk() {
        String text = etPhontNumber.getText().toString();
        boolean okLogin;
        if (isEmail()) {
            okLogin = StringUtils.isEmail(text);
        } else {
            okLogin = isPhoneNumber(text);
        }
        if (!okLogin) {
            tvLogin.setEnabled(false);
            tvLoginByPwd.setEnabled(false);
        } else {
            if (usePwdLogin) {
                tvLoginByPwd.setEnabled(etPwd.length() > 0);
            } else {
                tvLogin.setEnabled(etCode.length() == CODE_LENGHT);
            }
        }
    }

    /**
     * Outside the production environment, the button also shows the current environment title in
     * brackets, with a fixed suffix word stripped, so test builds are easy to tell apart.
     */
    private void setLoginTxt() {
        String baseText = getString(R.string.login_and_registered);
        if (!AppConfig.isProEnv()) {
            baseText = baseText + "(" + AppConfig.getCurIp().title.replace("环境", "") + ")";
        }
        tvLogin.setText(baseText);
    }

    private boolean isEmail() {
        return mIsEmail;
    }


    /**
     * Accepts one or more ASCII digits and nothing else, with no length check. "+8613800000000"
     * and "" are both rejected.
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String regExp = "^[0-9]+$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * A choice in the environment sheet switches AppConfig to that index, then points the IM SDK
     * at the new server address and websocket.
     */
    private ActionSheet.ActionSheetListener sheetListener = new ActionSheet.ActionSheetListener() {

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AppConfig.changeEnvi(index, mThis);
            ImSdk.getInstance().changeIp(AppConfig.getCurIp().url, AppConfig.getWebSocket());
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    };

    /**
     * Time each kind of code was last sent, in milliseconds. Zero means none was sent from this
     * screen. Keeping them separate lets each mode show its own countdown.
     */
    private long phoneCodeTs;
    private long emailCodeTs;
    private IWXAPI mWxApi;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_use_pwd_login) {
            if (agreeChecked()) {
                usePwdLogin = !usePwdLogin;
                refreshPwdLogin();
                checkLoginOk();
            }
        } else if (id == R.id.tv_title) {// 连续点击标题切换环境
            // The sheet opens on the fifth tap. Taps one to four raise clickTitle from 0 to 4, and
            // the fifth tap sees 4 > 3, resets the count and shows it.
            if (clickTitle > 3) {
                clickTitle = 0;
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle(getString(R.string.cancel))
                        .setOtherButtonTitles(AppConfig.getAppConfigTitle())
                        .setCancelableOnTouchOutside(false)
                        .setListener(sheetListener).show();
            } else {
                clickTitle++;
            }

        } else if (id == com.chinamediportal.videolink.R.id.tv_get_code) {// 点击获取验证码
            CommonUtils.hideKeyboard(mThis);
            if (agreeChecked()) {
                // The input is validated again here, because the button's enabled state may be
                // stale compared with the current mode.
                if (!isEmail()) {
                    if (!isPhoneNumber(etPhontNumber.getText().toString())) {
                        ToastUtil.showToast(mThis,
                                getString(R.string.please_enter_the_correct_phone_number));
                        return;
                    }
                } else {
                    if (!StringUtils.isEmail(etPhontNumber.getText().toString())) {
                        ToastUtil.showToast(mThis,
                                getString(R.string.please_enter_your_vaild_email));
                        return;
                    }
                }
                // Without a network the request is not sent, so isGetCode stays false and the user
                // can try again.
                if (NetworkUtilsKt.getNetworkType() == NetworkType.NO_NETWORK) {
                    ToastUtil.showToast(mThis,
                            getString(R.string.network_anomaly_hint));
                    return;
                }
                if (isEmail()) {
                    getEmailCode();
                } else {
                    getCode();
                }
            }

        } else if (id == R.id.tv_login) {// 点击"登录"
            CommonUtils.hideKeyboard(mThis);
            if (agreeChecked()) {
                // Rejects a code of the wrong length before any request is made, which keeps
                // isLogin unchanged.
                if (etCode.length() != CODE_LENGHT) {
                    ToastUtil.showToast(mThis,
                            getString(R.string.please_enter_correct_verify_code));
                    return;
                }
                if (isEmail()) {
                    emailLogin();
                } else {
                    login();
                }
            }

        } else if (id == R.id.tv_login_by_pwd) {// 点击"登录"
            CommonUtils.hideKeyboard(mThis);
            if (agreeChecked()) {
                if (etPwd.length() == 0) {
                    ToastUtil.showToast(mThis,
                            "请输入密码");
                    return;
                }
                if (isEmail()) {
                    emailPwdLogin();
                } else {
                    phonePwdLogin();
                }
            }

        } else if (id == R.id.iv_wx) {
            if (agreeChecked()) {
                jumpWxAuthPage(this);
            }
        } else if (id == R.id.tv_one_key_login) {
            if (agreeChecked()) {
                openOkAuth();
            }
        } else if (id == R.id.iv_email) {
            if (agreeChecked()) {
                startActivity(new Intent(mThis, EmailLoginActivity.class).putExtra("roomNum", meetingNum));
            }
        } else if (id == com.chinamediportal.videolink.R.id.iv_claer_number) {
            etPhontNumber.setText("");
        } else if (id == R.id.about_usage) {           //使用条款和隐私政策
            PayWebActivity.openActivity(mThis,AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/service-agreement");
        } else if (id == R.id.privacy_policy_content) {
            PayWebActivity.openActivity(mThis,AppConfig.getHtmlEnvi() + "/xgShiXunTong/web/dist/#/privacy-policy");
        }
    }


    /**
     * The first listener reports whether the one-key auth page opened. The second reports what the
     * user did there. Any result other than code 1000 (or 1011 in the second) hides the one-key
     * button for the rest of this screen's life.
     */
    private void openOkAuth() {
        okManger.setAuthThemeConfig(makeOkConfig(), null);
        okManger.openLoginAuth(true, (code, result) -> {
            if (code != 1000) {
                ToastUtil.showToast(mThis, R.string.sxt_ok_login_fail);
                mHolder.setVisible(R.id.tv_one_key_login, false);
            }
        }, (code, result) -> {
            if (code == 1000) {
                // On code 1000 the result is a JSON string whose "token" field is exchanged with
                // the server by okLogin.
                JSONObject jsonObject = JSON.parseObject(result);
                okLogin(jsonObject.getString("token"));
            } else if (code == 1011) {
                //登录取消
            } else {
                ToastUtil.showToast(mThis, R.string.sxt_ok_login_fail);
                mHolder.setVisible(R.id.tv_one_key_login, false);
            }
        });
    }

    /**
     * Sends an SMS code for the entered phone number. The isGetCode guard blocks double taps. It
     * is reset only on failure, because after success the countdown handler owns it.
     */
    private void getCode() {
        if (isGetCode) {
            return;
        }
        isGetCode = true;
        Map<String, Object> params = new HashMap<>(3);
        String telephone = etPhontNumber.getText().toString();
        String areaCode = tvAreaCode.getText().toString();
        // Numbers outside +86 are sent with their area code prefixed. For example, "+852" and
        // "12345678" become "852-12345678". The sign is then computed over that combined string.
        if (!areaCode.equals("+86")) {
            telephone = areaCode.substring(1) + "-" + telephone;
        }
        params.put("phone", telephone);
        params.put("userType", 17);
        params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + telephone));
        String finalTelephone = telephone;
        OkHttpUtils.post(mThis, "/health/sms/common/sendSMSCode")
                .upJson(params).loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {

            @Override
            public void onSuccess(HashMap<String, String> data, int code, String message) {
                ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                // Recording the send time starts the countdown. The handler then reschedules
                // itself every second until the wait is over.
                phoneCodeTs = System.currentTimeMillis();
                handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                smsId = data.get("smsId");
                etCode.requestFocus();
                // Receives the same combined telephone string that was signed and sent.
                getServiceCode(finalTelephone);
            }

            @Override
            public void onError(int code, String message, String action, ResponseBean<HashMap<String, String>> json) {
                super.onError(code, message, action, json);
                isGetCode = false;
            }

            @Override
            public void onActionError(int actionErrorCode, String message) {
                super.onActionError(actionErrorCode, message);
                isGetCode = false;
            }
        });
    }


    /**
     * Email version of getCode. It uses the same guard and countdown, but stamps emailCodeTs,
     * signs the bare address, and makes no follow-up call.
     */
    private void getEmailCode() {
        if (isGetCode) {
            return;
        }
        isGetCode = true;
        String emailAddress = etPhontNumber.getText().toString();
        Map<String, Object> params = new HashMap<>(3);
        params.put("emailAddress", emailAddress);
        params.put("userType", 17);
        params.put("sign", Md5Util.toMD5(SignUtil.getSignKey() + emailAddress));

        OkHttpUtils.post(mThis, "/health/sms/common/nologin/sendEmailCode")
                .upJson(params).loadingExecute(new LoadingCommonCallBack<HashMap<String, String>>(mThis) {


            @Override
            public void onSuccess(HashMap<String, String> data, int code, String message) {
                ToastUtil.showToast(mThis, getString(R.string.verification_code_sent_hint));
                emailCodeTs = System.currentTimeMillis();
                handler.sendEmptyMessage(MSG_CODE_COUNT_DOWN);
                smsId = data.get("smsId");
                etCode.requestFocus();
            }

            @Override
            public void onError(int code, String message, String action, ResponseBean<HashMap<String, String>> json) {
                super.onError(code, message, action, json);
                isGetCode = false;
            }

            @Override
            public void onActionError(int actionErrorCode, String message) {
                super.onActionError(actionErrorCode, message);
                isGetCode = false;
            }
        });
    }


    /**
     * Checks the entered code against smsId, and only on success moves on to the registration
     * check. A failure message is shown inline in tvErrorMsg instead of as a toast.
     */
    private void verificationCode() {
        OkHttpUtils.post(mThis, "/health/sms/common/nologin/verify/verifyRandomCode")
                .params("telephone", etPhontNumber.getText().toString())
                .params("verifyCode", etCode.getText().toString())
                .params("smsId", smsId)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String message) {
                        verificationRegistered();
                    }

                    @Override
                    public void onActionError(int actionErrorCode, String message) {
                        tvErrorMsg.setText(message);
                        tvErrorMsg.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * On success the number is treated as new and the user is sent to complete their profile,
     * carrying the phone, code and smsId. The one error message compared here falls back to a
     * normal code login.
     */
    private void verificationRegistered() {
        OkHttpUtils.get(mThis, "/health/user/sms/verify/telephone")
                .params("telephone", etPhontNumber.getText().toString())
                .params("userType", 17)
                .execute(new CommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data, int code, String message) {
                        Intent intent = new Intent(mThis, ImproveInformationActivity.class);
                        intent.putExtra("phone", etPhontNumber.getText().toString());
                        intent.putExtra("code", etCode.getText().toString());
                        intent.putExtra("smsId", smsId);
                        intent.putExtra("roomNum", meetingNum);
                        startActivity(intent);
                    }

                    @Override
                    public void onActionError(int actionErrorCode, String message) {
                        if ("该手机号码已注册".equals(message))
                            login();
                    }
                });
    }

    /**
     * Signs in with phone and SMS code. areaCode is only sent for non-+86 numbers, without the
     * plus. encryptedData comes from JniUtils and is keyed on smsId, or on an empty string if no
     * code was sent.
     */
    private void login() {
        Log.i("LoginTag", "点击登陆");
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        Log.i("LoginTag", "进入登陆方法");
        String telephone = etPhontNumber.getText().toString();
        Map<String, Object> params = new HashMap<>(5);
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            params.put("areaCode", areaCode.substring(1));
        }
        params.put("telephone", telephone);
        params.put("userType", 17);
        params.put("verifyCode", etCode.getText().toString());
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("smsId", smsId);
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(LoginActivity.this, TextUtils.isEmpty(smsId) ? "" : smsId));
        OkHttpUtils.post(mThis, "/health/user/nologin/sxtLoginByCaptcha").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int code, String message) {
                        etCode.setText("");
                        readLoginData(loginResult, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // onComplete runs after success or failure, so the guard is always
                        // released. A successful call has already set isLoginSuccess, which keeps
                        // later attempts blocked.
                        isLogin = false;
                    }
                });
    }

    /**
     * Common success path for every sign-in method. It saves the identifier, updates the shared
     * user, and navigates, then refreshes the profile in the background. isEmail only selects
     * which identifier and keys are saved.
     */
    private void readLoginData(LoginResult loginResult, boolean isEmail) {
        isLoginSuccess = true;
        if (isEmail) {
            // In email mode only the email and flags are saved, so the stored phone and area from
            // an earlier phone login are left unchanged.
            sp.edit().putString("email", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putBoolean(SPKEY_IS_EMAIL, true).apply();
        } else {
            sp.edit().putString("phone", etPhontNumber.getText().toString())
                    .putBoolean(SPKEY_HAS_PWD, loginResult.isHasPassword())
                    .putString("area", tvArea.getText().toString())
                    .putString("areaCode", tvAreaCode.getText().toString())
                    .putBoolean(SPKEY_IS_EMAIL, false)
                    .apply();
        }

        // The user and token are stored before navigating, so the next screen can read them.
        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());

        // A user whose name equals the fixed default text has not finished their profile. This
        // activity stays in the back stack and a one-time code never goes to
        // ImproveInformationActivity.
        if ("未命名".equals(loginResult.getName())) {
            Intent intent = new Intent(mThis, ImproveInformationActivity.class);
            String dataScheme = getIntent().getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(dataScheme)) {
                intent.putExtra("scheme_url", dataScheme);
            }
            if (!TextUtils.isEmpty(meetingNum)) {
                intent.putExtra("roomNum", meetingNum);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(mThis, MainActivity.class);

            String dataScheme = getIntent().getStringExtra("scheme_url");
            if (!TextUtils.isEmpty(dataScheme)) {
                intent.putExtra("scheme_url", dataScheme);
            }
            if (!TextUtils.isEmpty(meetingNum)) {
                intent.putExtra("roomNum", meetingNum);
            }
            // setFlags replaces any flags and then NEW_TASK is added. Together they clear the
            // existing task so the main screen becomes its root, and finish closes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

        // Reads the user id from DcUserDB, which the updateCommonUser call above is expected to
        // have just filled. The result patches the email and takes the nickname from the first
        // organisation, then saves the user a second time.
        OkHttpUtils.get(Utils.getContext(), Constants.GET_INFO + DcUserDB.getUserId())
                .params("userId", DcUserDB.getUserId())
                .params("type", "1")
                .execute(new CommonCallBack<EnterPrises>() {
                    @Override
                    public void onSuccess(EnterPrises data, int code, String message) {
                        if (!TextUtils.isEmpty(data.emailAddress)) {
                            loginResult.getUser().setEmailAddress(data.emailAddress);
                        }
                        if (data.orgInfo != null && !data.orgInfo.isEmpty()) {
                            loginResult.getUser().setNikeName(data.orgInfo.get(0).nickName);
                        }
                        UserComment.updateCommonUser(loginResult.getUser(), loginResult.getAccessToken());
                    }
                });
    }


    /**
     * Phone password login. It uses the same area-code rule and guards as login(), but sends no
     * serial, smsId or encryptedData.
     */
    private void phonePwdLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        String telephone = etPhontNumber.getText().toString();
        Map<String, Object> params = new HashMap<>(5);
        String areaCode = tvAreaCode.getText().toString();
        if (!areaCode.equals("+86")) {
            params.put("areaCode", areaCode.substring(1));
        }
        params.put("telephone", telephone);
        params.put("userType", 17);
        params.put("password", etPwd.getText().toString());

        OkHttpUtils.post(mThis, "/health/user/login").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int code, String message) {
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
     * Email and code login. It mirrors login(), with the address in place of telephone and
     * areaCode, and saves the result in email mode.
     */
    private void emailLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        Map<String, Object> params = new HashMap<>(5);
        params.put("emailAddress", etPhontNumber.getText().toString());
        params.put("userType", 17);
        params.put("verifyCode", etCode.getText().toString());
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("smsId", smsId);
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(LoginActivity.this, TextUtils.isEmpty(smsId) ? "" : smsId));
        OkHttpUtils.post(mThis, "health/user/nologin/sxtLoginByEmailAddress").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int code, String message) {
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
     * Email password login. Like the code path it still sends the device serial and an
     * encryptedData keyed on smsId, which is an empty string if no code was sent on this screen.
     */
    private void emailPwdLogin() {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        Map<String, Object> params = new HashMap<>(5);
        params.put("emailAddress", etPhontNumber.getText().toString());
        params.put("userType", 17);
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("password", etPwd.getText().toString());
        params.put("encryptedData", JniUtils.getInstance().getLoginKey(LoginActivity.this, TextUtils.isEmpty(smsId) ? "" : smsId));
        OkHttpUtils.post(mThis, "health/user/nologin/loginByEmailAddressPwd").upJson(params)
                .execute(new LoadingCommonCallBack<LoginResult>(mThis) {
                    @Override
                    public void onSuccess(LoginResult loginResult, int code, String message) {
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Drops pending countdown messages so the handler stops rescheduling itself after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drives the get-code countdown by re-posting itself once a second. The WeakReference lets the
     * activity be collected, and messages that arrive after that are ignored.
     */
    private static class LoginHandler extends Handler {
        /**
         * Countdown length in seconds. Both the elapsed-time check and the label are derived from
         * it.
         */
        private static int TIME = 120;
        private WeakReference<LoginActivity> weakReference;

        private LoginHandler(LoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            if (msg.what == activity.MSG_CODE_COUNT_DOWN) {
                long ts;
                // The timestamp follows the current mode, so switching modes shows that mode's own
                // remaining time.
                if (activity.mIsEmail) {
                    ts = activity.emailCodeTs;
                } else {
                    ts = activity.phoneCodeTs;
                }
                // No code sent in this mode: the button gets its default label, is enabled only
                // for a valid input, and the send guard is released.
                if (ts == 0) {
                    String text = activity.etPhontNumber.getText().toString();
                    boolean enable;
                    if (activity.mIsEmail) {
                        enable = StringUtils.isEmail(text);
                    } else {
                        enable = isPhoneNumber(text);
                    }
                    activity.tvGetCode.setEnabled(enable);
                    activity.tvGetCode.setText(R.string.get_verification_code);
                    activity.isGetCode = false;
                    return;
                }
                // Elapsed time in milliseconds. For example, 5,300 ms after sending, 5300 <
                // 120000, so the label reads 120 − 5 = "115S" and another tick is scheduled one
                // second later.
                long countTs = System.currentTimeMillis() - ts;
                if (countTs < TIME * 1000) {
                    activity.isGetCode = true;
                    activity.tvGetCode.setEnabled(false);
                    activity.tvGetCode.setText(String.format(Locale.getDefault(), "%dS", TIME - countTs / 1000));
                    activity.handler.sendEmptyMessageDelayed(activity.MSG_CODE_COUNT_DOWN, 1000);
                } else {
                    activity.isGetCode = false;
                    activity.tvGetCode.setEnabled(true);
                    activity.tvGetCode.setText(Utils.getString(R.string.get_again));
                }
            }
        }
    }

    /**
     * Registers this app id with the WeChat SDK. jumpWxAuthPage relies on mWxApi being created
     * here.
     */
    private void regToWx() {        //注册微信授权
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Starts WeChat authorization with userinfo scope when the WeChat client is installed.
     * Otherwise it only shows a dialog asking the user to install it.
     */
    public void jumpWxAuthPage(Activity activity) {
        if (mWxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "app_sxt";
            mWxApi.sendReq(req);
        } else {
            final CustomDialog dialog = new CustomDialog.Builder(activity, new CustomDialog.CustomClickEvent() {

                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog dialog) {
                    dialog.dismiss();
                }
            }).setMessage("微信登陆之前，请先安装微信客户端。").setNegative("确定").create();
            dialog.show();
        }
    }
    /**
     * Receives the authorization response from the event bus on the main thread. Only errCode 0
     * leads to a login attempt; other responses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxAuth(SendAuth.Resp resp) {
        if (resp.errCode == 0) {
            String wxCode = resp.code;
            wxLogin(wxCode);
        }
    }

    /**
     * Exchanges the WeChat code for a binding status through a Volley GET. Status 2 carries a
     * login result that goes straight to readLoginData. Any other status leads to binding a phone
     * number to the WeChat account.
     */
    private void wxLogin(final String wxCode) {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        String url = PollingURLs.IM_BASE_URL + "health/user/nologin/getWeChatStatus";
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                // The guard is released as soon as the status arrives. Any follow-up bind request
                // goes through okBind, which does not use isLogin.
                isLogin = false;
                WxCheckStatus weChatCheckStatus = JSON.parseObject(result, WxCheckStatus.class);
                if (weChatCheckStatus.weChatStatus == 2) {
                    readLoginData(weChatCheckStatus.userLoginVO, false);
                } else {
                    // One-key binding is offered only if the SIM check passes and the one-key SDK
                    // finished init. Otherwise, or whenever the auth page fails, the manual bind
                    // screen opens.
                    if (SxtUtils.isSimSupport(mThis) && okInited) {
                        okManger.setAuthThemeConfig(makeOkBindPhoneConfig(weChatCheckStatus.wxOpenId, wxCode), null);
                        okManger.openLoginAuth(true, (code, result1) -> {
                            if (code != 1000) {
                                goWxPhoneBind(weChatCheckStatus.wxOpenId, wxCode);
                            }
                        }, (code, result1) -> {
                            if (code == 1000) {
                                JSONObject jsonObject = JSON.parseObject(result1);
                                okBind(jsonObject.getString("token"), wxCode);
                            } else if (code == 1011) {
                                //登录取消
                            } else {
                                ToastUtil.showToast(mThis, R.string.sxt_ok_bind_fail);
                                goWxPhoneBind(weChatCheckStatus.wxOpenId, wxCode);
                            }
                        });
                    } else {
                        goWxPhoneBind(weChatCheckStatus.wxOpenId, wxCode);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                isLogin = false;
                ToastUtil.showToast(mThis, errMsg);
            }
        };
        // 0: GET
        DCommonRequestV2 request = new DCommonRequestV2(0, url, resultListener);
        HashMap<String, String> params = new HashMap<>(5);
        params.put("appid", "YOUR_WX_APP_ID");
        params.put("code", wxCode);
        params.put("userType", String.valueOf(17));
        params.put("serial", SystemUtils.getDeviceId(mThis));
        request.setParams(params);
        VolleyUtil.getQueue(mThis).add(request);

    }

    /**
     * Opens the manual bind screen. It returns without doing anything if either value is empty,
     * for example when the status response had no open id.
     */
    private void goWxPhoneBind(String wxOpenId, String wxCode) {
        if (TextUtils.isEmpty(wxCode) || TextUtils.isEmpty(wxOpenId)) {
            return;
        }
        Intent intent = new Intent(mThis, WxLoginBindPhoneActivity.class);
        intent.putExtra("wxOpenId", wxOpenId);
        // The WeChat code is passed under the extra key "classId".
        intent.putExtra("classId", wxCode);
        intent.putExtra("roomNum", meetingNum);
        startActivity(intent);
    }

    /**
     * Builds the one-key login page: the app logo, the number in dark gray at size 30, fixed
     * vertical offsets, and a custom bottom view.
     */
    private ShanYanUIConfig makeOkConfig() {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setLogoImgPath(ResourcesCompat.getDrawable(getResources(), R.drawable.login_app_icon, null));
        builder.setNavText(null);
        builder.setNumberColor(0xff292929);
        builder.setNumberSize(30);
        builder.setLogBtnText(getString(R.string.sxt_ok_login_phone_num_one_click));

        builder.setPrivacyState(false);
        builder.setPrivacyText(getString(R.string.sxt_ok_login_agree_1), "", "", "", "");
        builder.setNumFieldOffsetY(210);
        builder.setSloganOffsetY(265);
        builder.setLogBtnOffsetY(390);
        builder.setPrivacyOffsetY(290);

        View otherLoginView = inflate(R.layout.ok_login_app_name);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outPpoint = new Point();
        defaultDisplay.getSize(outPpoint);
        // Stretches the custom view's name label to the full screen width in pixels, as reported
        // by the default display.
        otherLoginView.findViewById(R.id.tv_app_name).getLayoutParams().width = outPpoint.x;
        builder.addCustomView(otherLoginView, false, false, (context, view) -> {

        });
        // The "other method" link only closes the auth page, which returns the user to this
        // screen's manual login.
        otherLoginView.findViewById(R.id.tv_other_method).setOnClickListener(v -> {
            okManger.finishAuthActivity();
        });
        builder.setCheckBoxMargin(10, 10, 10, 10);
        builder.setcheckBoxOffsetXY(0, 6);
        return builder.build();
    }

    /**
     * Exchanges a one-key token for a login through a Volley POST. It shares the isLogin and
     * isLoginSuccess guards and shows mDialog until onDone.
     */
    private void okLogin(String flashToken) {
        if (isLogin || isLoginSuccess) {
            return;
        }
        isLogin = true;
        mDialog.show();
        String url = PollingURLs.IM_BASE_URL + "health/user/nologin/loginByFlash";
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                isLogin = false;
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                readLoginData(loginResult, false);
            }

            @Override
            public void onError(String errMsg) {
                isLogin = false;
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
                super.onDone();
            }
        };
        // 1: POST
        DCommonRequestV2 request = new DCommonRequestV2(1, url, resultListener);
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("flashToken", flashToken);
        // autoRegister asks the server to create an account for a number that has none, so one-key
        // login also works as registration.
        params.put("autoRegister", true);
        request.setJsonObject(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    /**
     * Same page layout as makeOkConfig but for binding a phone to the WeChat account: a different
     * button text, no logo, and an "other method" link that closes the page and opens manual
     * binding.
     */
    private ShanYanUIConfig makeOkBindPhoneConfig(String wxOpenId, String wxCode) {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setNavText(null);
        builder.setNumberColor(0xff292929);
        builder.setNumberSize(30);
        builder.setLogBtnText(getString(R.string.sxt_wx_ok_bind_btn));

        builder.setPrivacyState(false);
        builder.setPrivacyText(getString(R.string.sxt_ok_login_agree_1), "", "", "", "");
        builder.setNumFieldOffsetY(210);
        builder.setSloganOffsetY(265);
        builder.setLogBtnOffsetY(390);
        builder.setPrivacyOffsetY(290);

        View otherLoginView = inflate(R.layout.ok_login_wx_bind);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outPpoint = new Point();
        defaultDisplay.getSize(outPpoint);
        otherLoginView.findViewById(R.id.tv_app_name).getLayoutParams().width = outPpoint.x;
        builder.addCustomView(otherLoginView, false, false, (context, view) -> {
        });
        ((TextView) otherLoginView.findViewById(R.id.tv_other_method)).setText(R.string.sxt_wx_ok_bind_other);
        otherLoginView.findViewById(R.id.tv_other_method).setOnClickListener(v -> {
            okManger.finishAuthActivity();
            goWxPhoneBind(wxOpenId, wxCode);
        });
        builder.setCheckBoxMargin(10, 10, 10, 10);
        builder.setcheckBoxOffsetXY(0, 6);
        return builder.build();
    }

    /**
     * Binds the one-key phone to the WeChat code and signs in through a Volley POST. Unlike the
     * login paths it checks only isFinishing, not isLogin or isLoginSuccess.
     */
    private void okBind(String flashToken, String wxCode) {
        if (isFinishing()) {
            return;
        }
        mDialog.show();
        String url = PollingURLs.IM_BASE_URL + "health/user/nologin/loginByFlashWeChat";
        SimpleResultListenerV2 resultListener = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String result) {
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                readLoginData(loginResult, false);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(mThis, errMsg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };
        // 1: POST
        DCommonRequestV2 request = new DCommonRequestV2(1, url, resultListener);
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_WX_APP_ID");
        params.put("code", wxCode);
        params.put("userType", String.valueOf(17));
        params.put("serial", SystemUtils.getDeviceId(mThis));
        params.put("flashToken", flashToken);
        request.setParams(params);
        VolleyUtil.getQueue(mThis).add(request);
    }

    /**
     * Gate for every sign-in, code and pwd-mode toggle action. If the agreement box is unchecked,
     * it shakes the agreement row, shows a toast and returns false.
     */
    private boolean agreeChecked() {
        if (agree_ch.isChecked()) {
            return true;
        } else {
            agreeLinearLayout.startAnimation(shake);
            ToastUtil.show(this, getString(R.string.sxt_login_toast_read_service));
            return false;
        }
    }

    private CheckBox agree_ch;
    private LinearLayout agreeLinearLayout;
    private Animation shake;
    /**
     * 点击顶部标题次数
     */
    private int clickTitle = 0;
    /**
     * Shared one-key SDK instance, used for init, the auth page theme, opening the page and
     * closing it from the custom views.
     */
    private OneKeyLoginManager okManger = OneKeyLoginManager.getInstance();

    // 暂无实现
    private void getServiceCode(String phoneNumber) {
    }
}
