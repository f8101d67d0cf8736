package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/**
 * Response of /learn/getPraiseAmount.
 */
public class UpVoteCountResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int result;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

}
