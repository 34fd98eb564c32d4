/*
 * Creates the sync_ocr table on upgrade and only logs on downgrade.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class SyncOcrTable implements BaseTable {
    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncOcrTable");
        // The columns match sync_label except that the payload column is ocr. No column besides
        // _id is unique, so the schema allows repeated rows for one _data. IF NOT EXISTS keeps an
        // existing table as it is.
        String createSyncLabel = "CREATE TABLE IF NOT EXISTS sync_ocr (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_data" + " TEXT," +
                "md5" + " TEXT," +
                "added_time" + " INTEGER," +
                "version" + " INTEGER," +
                "ocr" + " TEXT" +
                ");";
        db.execSQL(createSyncLabel);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncOcrTable");
    }
}
