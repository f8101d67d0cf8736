/*
 * ORMLite table row holding a session id, a data string and a timestamp, keyed by a
 * database-generated id.
 */
package com.bellalia.agoravideo.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class VMeetingBigData {
    /**
     * Column names used as literals in the DAO's orderBy and where clauses.
     */
    public static final String _ts = "ts";
    public static final String _id = "id";

    @DatabaseField()
    public String sessionId;

    @DatabaseField
    public String data;

    @DatabaseField
    public long ts;

    /**
     * Assigned by the database when the row is created.
     */
    @DatabaseField(generatedId = true)
    public long id;
}
