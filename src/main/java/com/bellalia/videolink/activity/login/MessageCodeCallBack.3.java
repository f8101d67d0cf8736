package com.bellalia.videolink.activity.login;

import com.bellalia.videolink.entity.MessageCodeInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.http.CommonCallBack;

/**
 * Fills the code field from a page of sent codes. It takes the first entry whose recipient equals
 * phone, which must have the same format as when sent, such as "852-12345678". An empty page
 * changes nothing.
 */
class MessageCodeCallBack extends CommonCallBack<PageResult<MessageCodeInfo>> {
    final LoginActivityOld activity;
    final String phone;

    MessageCodeCallBack(LoginActivityOld activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(PageResult<MessageCodeInfo> pageResult, int errCode, String errMsg) {
        for (MessageCodeInfo messageCodeInfo : pageResult.getPageData()) {
            if (phone.equals(messageCodeInfo.getToPhone())) {
                activity.etCode.setText(messageCodeInfo.getCode());
                activity.etCode.setSelection(activity.etCode.getText().length());
                break;
            }
        }
    }
}
