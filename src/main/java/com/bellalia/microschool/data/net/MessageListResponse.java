/*
 * Holds one page of messages inside the nested Data, on top of BaseResponse. A caller reads
 * getData().getMessageList() and uses isMore to decide whether to ask for the next page. data is
 * null when it was never set, so the caller checks it before reaching the list.
 */
package com.bellalia.microschool.data.net;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.microschool.data.db.WXTMessage;
import java.util.List;

/**
 * One page of classroom messages; more tells whether another page follows.
 */
public class MessageListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean more;
        private List<WXTMessage> messageList;

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public List<WXTMessage> getMessageList() {
            return messageList;
        }

        public void setMessageList(List<WXTMessage> messageList) {
            this.messageList = messageList;
        }
    }

}
