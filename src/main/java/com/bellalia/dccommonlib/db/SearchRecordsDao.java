/*
 * Declares an empty class with no fields or methods.
 */
package com.bellalia.dccommonlib.db;

public class SearchRecordsDao {
}
