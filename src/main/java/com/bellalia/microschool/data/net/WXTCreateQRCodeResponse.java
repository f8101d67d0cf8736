package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/**
 * Response of course/createQrcode: the url of the QR image.
 */
public class WXTCreateQRCodeResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
