/*
 * Password login screen: the user enters a phone number and password, ticks the terms checkbox,
 * and taps login, which calls LoginServices.loginByPhone and, on success, either opens the main
 * screen or returns RESULT_OK to the caller, depending on the toMain intent extra. The login
 * button's enabled state is recomputed from the agreement flag and two StringUtils validators
 * whenever either field or the checkbox changes. A shared click flag blocks repeat taps on
 * navigation and login until onResume or a failed login resets it. The button label follows the
 * server environment through EnvChangeEvent on EventBus, and repeated taps on the title open a
 * hidden environment picker.
 */
package com.bellalia.yiyaoren.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.router.dcrouter.proxy.RoutePaths;
import com.bellalia.yiyaoren.login.R;
import com.bellalia.yiyaoren.login.services.LoginServices;
import com.bellalia.yiyaorencommon.YyrConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener,
        ActionSheet.ActionSheetListener, TextWatcher {
    private EditText mPhoneNumberEdit;
    private EditText mPasswordEdit;
    private ImageView mLoginPwCanSee;
    private Button mLoginBtn;
    /**
     * Counts taps on the title; the environment sheet opens on the tap that finds it above 3,
     * which is the fifth tap, and that tap resets it to 0.
     */
    private int clickTitle=0;
    private View mChangePasswordLogin;
    private boolean mPwCanSee=false;
    TextView agreement;
    private ImageView agreementCb;
    /**
     * Single-use gate for taps that start another screen or a login; a tap clears it, and it is
     * set back to true in onResume, when no LoginServices exists, and when a login fails.
     */
    private boolean click = true;
    /**
     * Whether the terms checkbox is ticked; it starts true in initView and must be true for the
     * login button to be enabled.
     */
    private boolean mIsAgreement;
    /**
     * Read from the LoginActivity.toMain extra with default true; it decides where a successful
     * login goes and is forwarded when switching to LoginActivity.
     */
    private boolean mToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        setTheme(R.style.ActionSheetStyleiOS7);

        // initView must run before setLoginTxt, which writes to mLoginBtn.
        initView();
        setLoginTxt();
        // Registered here and unregistered in onDestroy so onEventMainThread can relabel the login
        // button while this screen exists.
        EventBus.getDefault().register(this);
    }


    private void initView() {
        mPhoneNumberEdit = findViewById(R.id.phone_numer_edit);
        // Prefills the last phone number saved under LoginServices.OLD_PHONE, or an empty string
        // if none was saved.
        String oldPhone = SharedPreferenceUtil.getString(this, LoginServices.OLD_PHONE, "");
        mPhoneNumberEdit.setText(oldPhone);
        mPasswordEdit = findViewById(R.id.password_edit);
        mLoginBtn = findViewById(R.id.login_btn);

        mPhoneNumberEdit.setOnClickListener(this);
        mPasswordEdit.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mChangePasswordLogin = findViewById(R.id.change_password_login);
        mChangePasswordLogin.setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.forget_password_btn).setOnClickListener(this);
        findViewById(R.id.register_account_btn).setOnClickListener(this);
        mLoginPwCanSee = findViewById(R.id.login_pw_can_see);
        mLoginPwCanSee.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(this);
        int inputType = mPasswordEdit.getInputType();
        mPhoneNumberEdit.addTextChangedListener(this);
        agreement = findViewById(R.id.agreement_tx);
        agreementCb = findViewById(R.id.agreement_cb);
        agreementCb.setOnClickListener(this);
        // The checkbox starts ticked, so later edits only need a valid phone number and password
        // to enable login.
        mIsAgreement = true;
        setAgreement();

        // Callers can pass notShowBack=true to hide the back button.
        if (getIntent().getBooleanExtra("notShowBack", false))
            findViewById(R.id.back_btn).setVisibility(View.GONE);

        // With a remembered number the cursor goes straight to the password field.
        if (TextUtils.isEmpty(oldPhone))
            mPhoneNumberEdit.requestFocus();
        else
            mPasswordEdit.requestFocus();

        mToMain = getIntent().getBooleanExtra(LoginActivity.toMain, true);
    }

    public void onLeftClick() {
        finish();
    }

    private void setAgreement() {
        String termsOfUse = getString(R.string.terms_of_use);
        String privacyPolicy = getString(R.string.privacy_policy);
        String agreementText = getString(R.string.agreement, termsOfUse, privacyPolicy);

        SpannableStringBuilder ssb = new SpannableStringBuilder(agreementText);
        // The formatted agreement text must contain termsOfUse; otherwise indexOf returns -1,
        // which is not a valid span start.
        int index = agreementText.indexOf(termsOfUse);
        // Link styled bold in a fixed dark color with no underline; tapping it opens WebActivity
        // on the terms URL, with the terms title as the page heading.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#030303"));
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginPasswordActivity.this, WebActivity.class);
                intent.putExtra("webTitle", termsOfUse);
                intent.putExtra("webUrl", YyrConstants.PLATFORM_POLICE);
                startActivity(intent);
            }
        }, index, index + termsOfUse.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Takes the first occurrence of privacyPolicy. Overlapping titles would make the spans overlap.
        index = agreementText.indexOf(privacyPolicy);
        // Same style as the terms link, but it opens the privacy policy URL with its own title.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#030303"));
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginPasswordActivity.this, WebActivity.class);
                intent.putExtra("webTitle", privacyPolicy);
                intent.putExtra("webUrl", YyrConstants.PRIVATE_POLICE);
                startActivity(intent);
            }
        }, index, index + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreement.setText(ssb);
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Delivered on the main thread because the handler changes the button text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnvChangeEvent event) {
        setLoginTxt();
    }

    private void setLoginTxt() {
        String btnTxt = getString(R.string.login);
        // Outside production the label gets the current environment title in parentheses, with a
        // fixed suffix word removed from that title.
        if (!AppConfig.isProEnv()) {
            btnTxt = btnTxt + "(" + AppConfig.getCurIp().title.replace("环境", "") + ")";
        }
        mLoginBtn.setText(btnTxt);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.register_account_btn) {
            Intent i = new Intent(LoginPasswordActivity.this, RegisterActivity.class);
            startActivity(i);
        } else if (id == R.id.forget_password_btn) {
            // The flag is cleared before the screen starts so a double tap cannot open it twice;
            // onResume reopens the gate when the user comes back.
            if(click){
                click = false;
                Intent it = new Intent(LoginPasswordActivity.this, PreResetPasswordActivity.class);
                startActivity(it);
            }
        } else if (id == R.id.login_btn) {
            if (click) {
                click = false;
                // click stays false while the request runs; loginByPhone sets it back to true on
                // failure.
                loginByPhone();
            }
        } else if (id == R.id.tv_title) {
            // hidden environment switcher, opened after repeated taps on the title
            if (clickTitle > 3) {
                // Taps 1 to 4 raise the count from 0 to 4; the fifth sees 4 > 3, resets it to 0
                // and shows a sheet listing AppConfig.getAppConfigTitle() with this activity as
                // the listener.
                clickTitle = 0;
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(AppConfig.getAppConfigTitle())
                        .setCancelableOnTouchOutside(false).setListener(this).show();

            } else {
                clickTitle++;
            }
        } else if (id == R.id.change_password_login) {
            if(click){
                click = false;
                Intent intent = new Intent(this, LoginActivity.class);
                // Passes mToMain on so the other login screen ends the same way this one would.
                intent.putExtra(LoginActivity.toMain, mToMain);
                startActivity(intent);
            }
        } else if (id == R.id.login_pw_can_see) {
            // Toggles between masked and plain text and swaps the eye icon to match.
            if (mPwCanSee) {
                mPwCanSee = false;
                mLoginPwCanSee.setImageResource(R.drawable.login_pw_cannt_see);
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            } else {
                mPwCanSee = true;
                mLoginPwCanSee.setImageResource(R.drawable.login_pw_can_see);
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // setInputType resets the cursor, so it is moved back to the end of the current
            // password.
            mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
        } else if (id == R.id.agreement_cb) {
            // Unticking always disables login; ticking re-enables it only if both fields pass the
            // same validators used in afterTextChanged.
            mIsAgreement = !mIsAgreement;
            if (mIsAgreement) {
                agreementCb.setImageResource(R.drawable.icon_login_checkbox_selection);
                mLoginBtn.setEnabled(StringUtils.isPassWord(mPasswordEdit.getText().toString())&&
                        StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
            } else {
                agreementCb.setImageResource(R.drawable.icon_login_checkbox);
                mLoginBtn.setEnabled(false);
            }
        } else if (id == R.id.phone_numer_layout) {
            showInput(mPhoneNumberEdit);
        } else if (id == R.id.password_edit) {
            showInput(mPasswordEdit);
        }
    }

    /**
     * Without a LoginServices instance it shows a toast and reopens the click gate; otherwise it
     * hides the keyboard, shows the progress dialog and sends the phone number and password,
     * handling the result in the callback.
     */
    private void loginByPhone() {
        LoginServices loginServices = LoginServices.getService();
        if (loginServices == null) {
            ToastUtil.showToast(mThis, getString(R.string.unknow_router_services));
            click = true;
            return;
        }
        hideInput();
        showDilog();
        loginServices.loginByPhone(mPhoneNumberEdit.getText().toString(),
                mPasswordEdit.getText().toString(), (success, data) -> {
                    // The dialog is dismissed on both outcomes.
                    dismissDialog();
                    if (success) {
                        // Records that this session logged in by password.
                        LoginServices.getService().setLoginType(LoginPasswordActivity.this, LoginServices.LOGIN_TYPE_PASS);
                        // toMain true opens the main screen and closes both login screens; toMain
                        // false closes LoginActivity and returns RESULT_OK to whoever started this
                        // screen.
                        if (mToMain) {
                            RoutePaths.MainActivity.create().start(mThis);
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                            finish();
                        } else {
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    } else {
                        // Failure only reopens the gate so the user can retry; the fields keep
                        // their contents.
                        click = true;
                    }
                });
    }

    protected void hideInput() {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, in which case there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            in.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showInput(EditText chat_txt) {
        chat_txt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field is focused first so the keyboard attaches to it; SHOW_IMPLICIT marks this as a
        // non-explicit show request.
        inputManager.showSoftInput(chat_txt, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // index is the position of the tapped title in AppConfig.getAppConfigTitle().
        AppConfig.changeEnvi(index, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so it runs after every edit to either one; all three
        // conditions must hold.
        mLoginBtn.setEnabled(mIsAgreement && StringUtils.isPassWord(mPasswordEdit.getText().toString())&&
                StringUtils.isPhoneNumber(mPhoneNumberEdit.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return true;
    }

    @Override
    protected void onResume() {
        // Reopens the click gate when the user returns from a screen started by a tap.
        click = true;
        super.onResume();
    }

    public void getCompanyInfo() {

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }
}
