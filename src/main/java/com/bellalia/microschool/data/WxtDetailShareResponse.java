/*
 * Base response plus a nested object holding one share URL, and data stays null until set.
 */
package com.bellalia.microschool.data;

import com.bellalia.common.http.BaseResponse;

public class WxtDetailShareResponse extends BaseResponse {


    public Data data;

    public static class Data {
        public String shareUrl;
    }

}
