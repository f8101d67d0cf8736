/*
 * A BaseModel that carries text content and an optional AtMsgSpan array. They are exposed both as
 * public fields and through getters and setters that read and write those same fields.
 */
package com.bellalia.imsdk.entity.event;

import com.bellalia.common.http.BaseModel;
import com.bellalia.imsdk.views.ChatBottomView2;

public class UpdateBottomEditText extends BaseModel {
    public String content;//消息内容
    public ChatBottomView2.AtMsgSpan[] spans;

    /**
     * Leaves spans null, so callers of getSpans must expect null.
     */
    public UpdateBottomEditText(String content) {
        this.content = content;
    }

    public UpdateBottomEditText(String content, ChatBottomView2.AtMsgSpan[] spans) {
        this.content = content;
        this.spans = spans;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored array itself, so any change made through it is seen by every holder.
     */
    public ChatBottomView2.AtMsgSpan[] getSpans() {
        return spans;
    }

    public void setSpans(ChatBottomView2.AtMsgSpan[] spans) {
        this.spans = spans;
    }
}
