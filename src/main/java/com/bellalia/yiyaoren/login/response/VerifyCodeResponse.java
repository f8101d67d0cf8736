/*
 * Code-sending response; data.smsId is what loginByCode later sends with the entered code.
 */
package com.bellalia.yiyaoren.login.response;

import com.bellalia.common.http.BaseResponse;

/**
 * Function: Verify Code Get Response
 */
public class VerifyCodeResponse extends BaseResponse {

    public Data data;

    public static class Data{
        public String smsId;
    }
}
