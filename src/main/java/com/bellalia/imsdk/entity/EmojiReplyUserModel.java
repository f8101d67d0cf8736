/*
 * A model that links an emoji code to a timestamp and an EmojiReplyUserInfo. The getters and
 * setters do no checks, so user can be null.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseModel;

public class EmojiReplyUserModel extends BaseModel {
    private String emojiCode;
    /**
     * Held as a long here, unlike the String ts in FastEmojiReplyResponse.
     */
    private long ts;
    private EmojiReplyUserInfo user;

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public EmojiReplyUserInfo getUser() {
        return user;
    }

    public void setUser(EmojiReplyUserInfo user) {
        this.user = user;
    }
}
