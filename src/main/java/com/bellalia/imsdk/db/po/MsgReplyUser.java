/*
 * Maps one table row per message id, holding its group id, some content and a count. ORMLite
 * builds the table from the annotated fields.
 */
package com.bellalia.imsdk.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MsgReplyUser {
    /**
     * The constants must match the field names, because ORMLite uses field names as column names
     * by default.
     */
    public static final String _msgId = "msgId";
    public static final String _groupId = "groupId";
    @DatabaseField(id = true)
    public String msgId;
    @DatabaseField
    public String groupId;
    @DatabaseField
    public String content;
    @DatabaseField
    public int count;

    /**
     * ORMLite needs this no-argument constructor to create objects when reading rows.
     */
    public MsgReplyUser() {
    }

    public MsgReplyUser(String msgId, String groupId,String content, int count) {
        this.msgId = msgId;
        this.groupId= groupId;
        this.content = content;
        this.count = count;
    }
}
