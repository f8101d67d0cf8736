/*
 * An ORMLite row of im_secret_task keyed by msgId, so each message holds at most one pending task;
 * groupId is indexed for per-group lookups.
 */
package com.bellalia.imsdk.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A pending burn-after-reading deletion of a message. */
@DatabaseTable(tableName = "im_secret_task")
public class ImSecretTask {
    @DatabaseField(id = true)
    public String msgId;
    @DatabaseField(index = true)
    public String groupId;
    @DatabaseField
    public long endTime;
}
