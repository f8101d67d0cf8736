/*
 * Extends the common http BaseResponse and adds a private InviteShareWechatModel data field, which
 * is read and written only through its getter and setter.
 */
package com.bellalia.yiyaorenProfessionLibrary.response;

import com.bellalia.mumcircle.entity.InviteShareWechatModel;

public class InviteShareWechatResponse extends com.bellalia.common.http.BaseResponse {
    private InviteShareWechatModel data;

    public InviteShareWechatModel getData() {
        return data;
    }

    public void setData(InviteShareWechatModel data) {
        this.data = data;
    }
}
