/*
 * Creates the search_history table on upgrade and only logs on downgrade.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class SearchHistoryTable implements BaseTable {
    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SearchHistoryTable");
        // display1 is UNIQUE ON CONFLICT REPLACE, so inserting a display1 that is already present
        // deletes the old row and inserts the new one. A repeated search therefore keeps a single
        // row, which gets a new _id and the new query and date.
        String createSearchHistory = "CREATE TABLE IF NOT EXISTS search_history ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "display1 TEXT UNIQUE ON  CONFLICT REPLACE,"
                + "query TEXT,"
                + "date INTEGER"
                + ");";
        db.execSQL(createSearchHistory);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SearchHistoryTable");
    }
}
