package com.bellalia.videolink.activity.login;

import com.bellalia.videolink.entity.MessageCodeInfo;
import com.bellalia.videolink.entity.PageResult;
import com.bellalia.videolink.utils.http.CommonCallBack;

import java.util.List;

/**
 * Fills the code field from a page of sent codes whose recipient matches phone.
 */
class MessageCodeCallBack extends CommonCallBack<PageResult<MessageCodeInfo>> {

    final EmailLoginActivity activity;
    final String phone;

    MessageCodeCallBack(EmailLoginActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(PageResult<MessageCodeInfo> messageCodeInfoPageResult, int code, String msg) {
        List<MessageCodeInfo> pageData = messageCodeInfoPageResult.getPageData();
        // Only the first entry for this phone is used. A null recipient never matches, and the
        // cursor is placed after the inserted code.
        for (MessageCodeInfo pageDatum : pageData) {
            String toPhone = pageDatum.getToPhone();
            if (phone.equals(toPhone)) {
                activity.etCode.setText(pageDatum.getCode());
                activity.etCode.setSelection(activity.etCode.getText().length());
                return;
            }
        }
    }

}
