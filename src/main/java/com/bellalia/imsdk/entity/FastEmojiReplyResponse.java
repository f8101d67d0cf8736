/*
 * A BaseResponse that holds a list of FastEmojiReply entries along with a more flag and a String
 * ts. All three are plain properties that the caller sets.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseResponse;

import java.util.List;

public class FastEmojiReplyResponse extends BaseResponse {
    /**
     * Stays false until setMore is called.
     */
    private boolean more;
    private String ts;
    private List<FastEmojiReply> dataList;

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public List<FastEmojiReply> getDataList() {
        return dataList;
    }

    public void setDataList(List<FastEmojiReply> dataList) {
        this.dataList = dataList;
    }
}
