package com.bellalia.videolink.activity.login;

import android.widget.EditText;

import com.bellalia.videolink.entity.MessageCodeInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.http.CommonCallBack;

import java.util.List;

/**
 * Fills the code field of one of the login screens (LoginActivity, LoginActivityOld,
 * EmailLoginActivity) from a page of sent codes: the code of the first entry whose recipient
 * equals phone exactly, which must have the same format as when sent, such as "852-12345678". The
 * cursor goes to its end. A null recipient never matches; with no match, or an empty page, the
 * field is left unchanged.
 */
class MessageCodeCallBack extends CommonCallBack<PageResult<MessageCodeInfo>> {
    final LoginActivity loginActivity;
    final LoginActivityOld activityOld;
    final EmailLoginActivity emailActivity;
    final String phone;

    MessageCodeCallBack(LoginActivity mThis, String phone) {
        this.loginActivity = mThis;
        this.activityOld = null;
        this.emailActivity = null;
        this.phone = phone;
    }

    MessageCodeCallBack(LoginActivityOld activity, String phone) {
        this.loginActivity = null;
        this.activityOld = activity;
        this.emailActivity = null;
        this.phone = phone;
    }

    MessageCodeCallBack(EmailLoginActivity activity, String phone) {
        this.loginActivity = null;
        this.activityOld = null;
        this.emailActivity = activity;
        this.phone = phone;
    }

    private EditText codeField() {
        if (loginActivity != null) {
            return loginActivity.etCode;
        }
        if (activityOld != null) {
            return activityOld.etCode;
        }
        return emailActivity.etCode;
    }

    @Override
    public void onSuccess(PageResult<MessageCodeInfo> data, int code, String message) {
        List<MessageCodeInfo> pageData = data.getPageData();
        for (MessageCodeInfo codeInfo : pageData) {
            String toPhone = codeInfo.getToPhone();
            if (phone.equals(toPhone)) {
                EditText etCode = codeField();
                etCode.setText(codeInfo.getCode());
                etCode.setSelection(etCode.getText().length());
                return;
            }
        }
    }
}
