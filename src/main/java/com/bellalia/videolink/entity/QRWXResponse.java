/*
 * Response type that adds a data object of six string fields to what BaseResponse already holds.
 */
package com.bellalia.videolink.entity;

import com.bellalia.common.http.BaseResponse;

public class QRWXResponse extends BaseResponse {

    public Data data;



    public class Data {

        public String val;
        public String wxType;
        public String codeType;
        public String key;
        public String unionId;
        public String doctorId;

    }
}
