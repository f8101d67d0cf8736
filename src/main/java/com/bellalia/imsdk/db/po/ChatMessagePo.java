package com.bellalia.imsdk.db.po;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellalia.imsdk.ImSdk;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One chat message. clientMsgId is made by the sender, msgId comes from the server once sent, id
 * is the local row. type is the message type (1 text, 2 image, 3 voice, 4 video, 5 file, 8 card
 * ...), subType a finer kind, param the JSON payload. requestState: 0 new, 1 sent, 2 failed,
 * 4 uploaded, 5 upload failed.
 */
@DatabaseTable(tableName = "chat_message")
public class ChatMessagePo implements Serializable {
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(unique = true)
    public String clientMsgId;
    @DatabaseField(index = true)
    public String msgId;
    @DatabaseField(index = true)
    public String groupId;
    @DatabaseField
    public String fromUserId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String userPic;
    @DatabaseField
    public int type;
    @DatabaseField
    public int subType;
    @DatabaseField
    public String content;
    @DatabaseField
    public String param;
    @DatabaseField
    public long sendTime;
    @DatabaseField
    public int requestState;
    @DatabaseField
    public int onlySent;
    @DatabaseField
    public int status;
    @DatabaseField
    public String atUserIds;

    public boolean isMySend() {
        return fromUserId != null && fromUserId.equals(ImSdk.getInstance().userId);
    }

    /** A file message is uploaded once its param holds the file's url. */
    public boolean isUploaded() {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        JSONObject json = JSON.parseObject(param);
        return json != null && !TextUtils.isEmpty(json.getString("uri"));
    }
}
