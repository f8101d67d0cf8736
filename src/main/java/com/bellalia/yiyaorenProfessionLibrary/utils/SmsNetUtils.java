/*
 * Posts the phone number with the stored login token to the invitation URL through DcNet's
 * asynchronous request. It hands the answer to the caller's InterfaceGetData in both outcomes.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenPlConstants;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;

/**
 * Invitation SMS to a phone number (the server sends it). The callback runs on success with the
 * answer and on failure with null, so a caller's progress dialog always closes.
 */
public class SmsNetUtils {

    public static void sendInviteMsg(String phone, final TeamNetUtils.InterfaceGetData interfaceGetData) {
        final RequestParams.Builder builder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token goes under both "access-token" and "access_token".
        builder.putParam("access-token", token)
                .putParam("access_token", token)
                .putParam("telephone", phone);
        final RequestBean.Builder requestBuilder = RequestBean.builder()
                .setMethod("POST")
                .setParams(builder)
                .setUrl(YiyaorenPlConstants.DRUGDOCTOR_INVITATION_BY_SEND_MESSAGE);
        // The request runs asynchronously, so sendInviteMsg returns before the callback fires.
        DcNet.with(YiyaorenlibraryLike.app).doAsynRequest(requestBuilder,
                new NormalResponseCallback<Object>() {
                    @Override
                    public void onSuccessful(String body, Object bean) {
                        interfaceGetData.getData(bean);
                    }

                    @Override
                    public void onFailure(int code, String msg, String body, ResponseBean<Object> responseBean) {
                        // The failure code and message are dropped, and the caller only sees null.
                        interfaceGetData.getData(null);
                    }
                });
    }
}
