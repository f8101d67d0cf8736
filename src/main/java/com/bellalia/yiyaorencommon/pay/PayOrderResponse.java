/*
 * Response body of a pay-order request. Its data holds the WeChat payment parameters that
 * PayManager.payByWeChat copies into a PayReq.
 */
package com.bellalia.yiyaorencommon.pay;

import com.bellalia.common.http.BaseResponse;

public class PayOrderResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public String appid;
        public String partnerid;
        public String prepayid;

        /**
         * Copied into PayReq.packageValue.
         */
        public String packageValue;
        public String timestamp;
        public String noncestr;
        public String sign;
        /**
         * signType, codeUrl and mweb_url are not read by payByWeChat. Here they only appear in
         * toString.
         */
        public String signType;
        public String codeUrl;
        public String mweb_url;

        @Override
        public String toString() {
            // Prints every field, including sign, with each value wrapped in single quotes. Null
            // fields print as null.
            return "DataBean{" +
                    "appid='" + appid + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", packageValue='" + packageValue + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", sign='" + sign + '\'' +
                    ", signType='" + signType + '\'' +
                    ", codeUrl='" + codeUrl + '\'' +
                    ", mweb_url='" + mweb_url + '\'' +
                    '}';
        }
    }
}
