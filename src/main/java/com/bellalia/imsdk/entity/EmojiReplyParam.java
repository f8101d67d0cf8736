/*
 * A model that pairs a count with a list of EmojiListModel entries. Both are plain properties, so
 * setting one never changes the other.
 */
package com.bellalia.imsdk.entity;

import com.bellalia.common.http.BaseModel;

import java.util.List;

public class EmojiReplyParam extends BaseModel {
    private int count;
    private List<EmojiListModel> emojiList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<EmojiListModel> getEmojiList() {
        return emojiList;
    }

    public void setEmojiList(List<EmojiListModel> emojiList) {
        this.emojiList = emojiList;
    }
}
