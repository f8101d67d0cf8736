/*
 * Converts between the WXTMessage database entity and the Discuss model in both directions. It
 * builds one new object per element and keeps the list order. A null input list gives a new empty
 * list instead of null.
 */
package com.bellalia.microschool.utils;

import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;

import java.util.ArrayList;
import java.util.List;

public class MsgDiscussAdapter {

    public static List<Discuss> transformToDiscuss(List<WXTMessage> msgs){
        if (msgs == null) return new ArrayList<>();
        List<Discuss> discusses = new ArrayList<>();
        Discuss discuss;
        for (WXTMessage msg : msgs) {
            discuss = new Discuss();
            discuss.setId(msg.getId());
            discuss.setCourseId(msg.getCourseId());
            discuss.setSendUserId(msg.getSendUserId());
            discuss.setSendTime(msg.getSendTime());
            WXTMessageContent content = msg.getWxtMessageContent();
            // A message without content leaves the discuss content unset.
            if (content != null){
                discuss.setContent(content.getTextMessage());
            }
            // Only whether a reply exists is kept; the reply itself is not copied into the
            // Discuss.
            if (msg.getReply() != null){
                discuss.setHasReply(true);
            } else {
                discuss.setHasReply(false);
            }
            discusses.add(discuss);
        }
        return discusses;
    }

    public static List<WXTMessage> transformToMessage(List<Discuss> discusses){
        if (discusses == null) return new ArrayList<>();
        List<WXTMessage> messages = new ArrayList<>();
        WXTMessage msg;
        for (Discuss discuss : discusses) {
            msg = new WXTMessage();
            msg.setCourseId(discuss.getCourseId());
            msg.setSendUserId(discuss.getSendUserId());
            msg.setId(discuss.getId());
            // Every rebuilt message gets a new text-type content holding the discuss text and no
            // reply. A round trip therefore turns any message into a plain text message and drops
            // its reply.
            WXTMessageContent content = new WXTMessageContent();
            content.setMessageType(WXTMessageContent.TYPE_TEXT);
            content.setTextMessage(discuss.getContent());
            msg.setWxtMessageContent(content);
            msg.setSendTime(discuss.getSendTime());
            messages.add(msg);
        }
        return messages;
    }
}
