/*
 * Creates the gallery_allow_list table of folder entries with bucket_id, is_force, media_type,
 * album_type, set_order, fix_show and merge_flag. downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class GalleryAllowListTable implements BaseTable {

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GalleryAllowListTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GalleryAllowListTable");
        // With no version-gated ALTER, columns added to this statement reach only newly created
        // tables. bucket_id is NOT NULL, so every insert must supply it.
        db.execSQL("CREATE TABLE IF NOT EXISTS gallery_allow_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "folder_path TEXT," +
                "bucket_id INTEGER NOT NULL," +
                "is_force INTEGER," +
                "media_type INTEGER," +
                "album_type INTEGER," +
                "set_order INTEGER," +
                "fix_show" + " INTEGER," +
                "merge_flag" + " INTEGER" +
                ");");
    }
}
