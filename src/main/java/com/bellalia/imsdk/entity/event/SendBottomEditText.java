/*
 * Carries text content and an optional AtMsgSpan array. The one-argument constructor leaves spans
 * null, so readers must handle a missing array.
 */
package com.bellalia.imsdk.entity.event;

import com.bellalia.imsdk.views.ChatBottomView2;

public class SendBottomEditText {
    public String content;
    public ChatBottomView2.AtMsgSpan[] spans;

    public SendBottomEditText(String content) {
        this.content = content;
    }

    public SendBottomEditText(String content, ChatBottomView2.AtMsgSpan[] spans) {
        this.content = content;
        this.spans = spans;
    }
}
