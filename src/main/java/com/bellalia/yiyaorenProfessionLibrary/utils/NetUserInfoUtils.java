/*
 * Looks up a user by phone number with an asynchronous POST to the user-by-telephone endpoint. It
 * sends the stored access token, the phone number and the current user type. The callback's
 * getData receives the parsed response on success and null on any failure, so callers must handle
 * null.
 */
package com.bellalia.yiyaorenProfessionLibrary.utils;

import com.bellalia.dccommonlib.Utils.UserInfoUtils;
import com.bellalia.dcuser.model.data.DcUserDB;
import com.bellalia.net.DcNet;
import com.bellalia.net.bean.RequestBean;
import com.bellalia.net.bean.RequestParams;
import com.bellalia.net.bean.ResponseBean;
import com.bellalia.net.response.NormalResponseCallback;
import com.bellalia.yiyaorenProfessionLibrary.app.YiyaorenlibraryLike;
import com.bellalia.yiyaorenProfessionLibrary.response.UserInfoResponse;

public class NetUserInfoUtils {
    public static void getUserInfoByTelePhone(String telephone, TeamNetUtils.InterfaceGetData interfaceGetData){
        RequestParams.Builder paramsBuilder = RequestParams.builder();
        String token = DcUserDB.getToken();
        // The same token is sent under both a hyphenated and an underscored parameter name.
        paramsBuilder.putParam("access-token",token);
        paramsBuilder.putParam("access_token",token);
        paramsBuilder.putParam("telephone",telephone);
        paramsBuilder.putParam("userType",UserInfoUtils.getUserType());
        RequestBean.Builder builder = RequestBean.builder()
                .setMethod("POST")
                .setParams(paramsBuilder)
                .setUrl("/health/user/getUserByTel");

        // The request uses the library's application object as its context, not a caller-supplied
        // one.
        DcNet.with(YiyaorenlibraryLike.app)
                .doAsynRequest(builder, new NormalResponseCallback<UserInfoResponse>() {
                    @Override
                    public void onSuccessful(String message, UserInfoResponse data) {
                        interfaceGetData.getData(data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, String message, ResponseBean<UserInfoResponse> mData) {
                        // Error details are dropped; failure is reported only as null data.
                        interfaceGetData.getData(null);
                    }

                });
    }
}
