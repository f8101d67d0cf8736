package com.bellalia.videolink.activity.login;

import com.bellalia.videolink.entity.MessageCodeInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.http.CommonCallBack;

/**
 * Fills the code field with the code of the first entry whose target phone equals phone exactly,
 * and puts the cursor at its end. With no match the field is left unchanged.
 */
class MessageCodeCallBack extends CommonCallBack<PageResult<MessageCodeInfo>> {
    final LoginActivity loginActivity;
    final String phone;

    MessageCodeCallBack(LoginActivity mThis, String phone) {
        this.loginActivity = mThis;
        this.phone = phone;
    }

    
    @Override
    public void onSuccess(PageResult<MessageCodeInfo> data, int code, String message) {
        for (MessageCodeInfo codeInfo : data.getPageData()) {
            if (phone.equals(codeInfo.getToPhone())) {
                loginActivity.etCode.setText(codeInfo.getCode());
                loginActivity.etCode.setSelection(loginActivity.etCode.getText().length());
                break;
            }
        }
    }
}
