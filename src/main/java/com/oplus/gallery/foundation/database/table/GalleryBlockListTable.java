/*
 * Creates the gallery_block_list table of folder entries with bucket_id, is_force and
 * date_modified. downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class GalleryBlockListTable implements BaseTable {
    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GalleryBlockListTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GalleryBlockListTable");
        // IF NOT EXISTS leaves an existing table with its old columns, so schema changes here need
        // a separate ALTER step. Inserts without bucket_id fail on NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS gallery_block_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "folder_path TEXT," +
                "bucket_id INTEGER NOT NULL," +
                "is_force INTEGER," +
                "date_modified INTEGER" +
                ");");
    }
}
