/*
 * Returns the id and send time the server gave the new message, inside the nested SendReplyData.
 * msgId is a string and sendTime a long, the same types as id and sendTime in Discuss.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;

/**
 * Response of /learn/reply: the id and send time of the new message.
 */
public class SendReplyResponse extends BaseResponse {
    private SendReplyData data;

    public SendReplyData getData() {
        return data;
    }

    public void setData(SendReplyData data) {
        this.data = data;
    }

    public static class SendReplyData {
        private String msgId;
        private long sendTime;

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }
    }

}
