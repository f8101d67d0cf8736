/*
 * Constants for a SQLite table "user" and its four columns, with CREATE_SQL built from them so
 * each name is spelled only once.
 */
package com.bellalia.microschool.data.db;

public interface MSUserTable {
    String TABLE_NAME = "user";
    String ID = "_id";
    String USER_NAME = "name";
    String AVATAR = "avatar";
    String PHONE_NUMBER = "telephone";
    String CREATE_SQL = "create table " + TABLE_NAME + "(" +
            ID + " text PRIMARY KEY," +
            USER_NAME + " text," +
            AVATAR + " text," +
            PHONE_NUMBER + " text);";
}
