/*
 * Maps the source of a reply to the ORMLite table ReplyMessage. Each row is keyed by its own id
 * and holds the source discussion's id, text and author name. The text and name are columns here,
 * not looked up through sourceId.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The discussion a teacher's reply answers: its text and author.
 */
@DatabaseTable(tableName = "ReplyMessage")
public class ReplyMessage {
    @DatabaseField(id = true)
    private String id;
    /**
     * sourceId is a plain string column with no foreign-key link declared.
     */
    @DatabaseField
    private String sourceId;
    @DatabaseField
    private String sourceContent;
    @DatabaseField
    private String sourceUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

}
