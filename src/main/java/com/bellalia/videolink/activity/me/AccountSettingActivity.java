/*
 * Account settings screen with entries that open account deletion and password setting. onResume
 * reads hasPassword from the "login_phone" preferences, which AccountSetPwdActivity writes after a
 * successful save, and titles the password entry as change or set accordingly. Doing this in
 * onResume updates the title when the user comes back from that screen.
 */
package com.bellalia.videolink.activity.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bellalia.videolink.R;
import com.bellalia.videolink.activity.login.BaseTitleActivity;

/**
 * 账号设置
 */
public class AccountSettingActivity extends BaseTitleActivity {

    @Override
    public View getContentView() {
        return inflate(R.layout.activity_account_setting);
    }

    @Override
    public void initView() {
        setBackIcon(R.mipmap.icon_back);
        setTitleStr(R.string.sxt_account);
        setBaseTitleColor(-1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.fl_delete_account).setOnClickListener(v -> {
            startActivity(new Intent(mThis, AccountDeleteActivity.class));
        });
        findViewById(R.id.fl_set_pwd).setOnClickListener(v -> {
            startActivity(new Intent(mThis, AccountSetPwdActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences preferences = getSharedPreferences("login_phone", 0);
        // Defaults to false, so a user who has never saved a password here sees the set-password
        // title.
        boolean hasPassword = preferences.getBoolean("hasPassword", false);
        TextView tvSetPwdTitle = findViewById(R.id.tv_set_pwd_title);
        tvSetPwdTitle.setText(getString(hasPassword ? R.string.sxt_change_login_pwd : R.string.sxt_set_login_pwd));
    }

}
