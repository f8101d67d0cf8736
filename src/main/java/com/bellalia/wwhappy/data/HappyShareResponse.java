/*
 * Response body with a nested Share whose qrCodeImageUrl holds the picture's address; status
 * fields come from BaseResponse.
 */
package com.bellalia.wwhappy.data;

import com.bellalia.common.http.BaseResponse;

/**
 * Answer of the invitation QR code request: the picture to share.
 */
public class HappyShareResponse extends BaseResponse {
    /**
     * Null when the response carries no data, so callers check getData() before reading the URL.
     */
    private Share data;

    public Share getData() {
        return data;
    }

    public static class Share {
        private String qrCodeImageUrl;

        public String getQrCodeImageUrl() {
            return qrCodeImageUrl;
        }

        public void setQrCodeImageUrl(String qrCodeImageUrl) {
            this.qrCodeImageUrl = qrCodeImageUrl;
        }
    }

    public void setData(Share data) {
        this.data = data;
    }
}
