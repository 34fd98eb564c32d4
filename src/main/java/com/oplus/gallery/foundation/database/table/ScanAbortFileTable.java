/*
 * Creates the scan_abort_file table, which pairs a file_name with an abort_count, and downgrades
 * only log. file_name has no UNIQUE constraint, so the schema allows several rows for one name. IF
 * NOT EXISTS means an upgrade leaves an existing table untouched.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class ScanAbortFileTable implements BaseTable {
    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanAbortFileTable");
        String createScanAbortFile = "CREATE TABLE IF NOT EXISTS scan_abort_file ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_name TEXT,"
                + "abort_count INTEGER"
                + ");";
        db.execSQL(createScanAbortFile);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanAbortFileTable");
    }
}
