/*
 * Creates the sync_label table on upgrade and only logs on downgrade.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class SyncLabelTable implements BaseTable {
    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncLabelTable");
        // Each row holds a file path, its md5, an added time, a version and the label text. No
        // column besides _id is unique, so the same _data or md5 may appear in several rows. The
        // table is created only if it is absent.
        String createSyncLabel = "CREATE TABLE IF NOT EXISTS sync_label (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_data" + " TEXT," +
                "md5" + " TEXT," +
                "added_time" + " INTEGER," +
                "version" + " INTEGER," +
                "label" + " TEXT" +
                ");";
        db.execSQL(createSyncLabel);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncLabelTable");
    }
}
