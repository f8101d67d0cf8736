/*
 * Response wrapper on BaseResponse whose nested payload carries a comment count, an online count
 * and a timestamp. Those three values travel together in one object, and the timestamp uses a
 * short JSON key.
 */
package com.bellalia.microschool.data.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.common.http.BaseResponse;

public class WXTPollingResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Nested payload. Its int counts default to 0 and the timestamp to 0L when the JSON omits
     * them, so a missing value cannot be told apart from a real zero.
     */
    public static class Data {
        private int commentCount;
        private int onlineCount;
        /**
         * Mapped to the JSON key "ts". This class does not fix the unit of the long value.
         */
        @JSONField(name = "ts")
        private long timeStamp;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
}
