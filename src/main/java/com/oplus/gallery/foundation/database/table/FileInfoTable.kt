/*
 * Creates the file_info table and keeps it in step with local_media through SQLite triggers. On
 * upgrade it creates the table, drops four older triggers by name, then creates three triggers
 * that copy path, invalid and trashed state from local_media rows to the file_info row with the
 * matching path. Because the triggers are declared ON local_media, that table must already exist
 * when updateDatabase runs.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * FileInfoTable 辅助类文件
 *
 */
class FileInfoTable : BaseTable {
    companion object {
        private const val TAG: String = "g_db.FileInfoTable"
    }

    override fun downDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.w(TAG, "downDatabase oldVersion: $oldVersion, newVersion: $newVersion")
    }

    override fun updateDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion")
        // _data is unique under NOCASE collation, and it is the key the triggers match on, so the
        // matches are case-insensitive.
        val createTable = StringBuilder()
            .append("CREATE ")
            .append(" TABLE IF NOT EXISTS file_info (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("_data TEXT NOT NULL UNIQUE COLLATE NOCASE,")
            .append("invalid INTEGER DEFAULT 0,")
            .append("is_recycled INTEGER DEFAULT 0,")
            .append("highlight_info TEXT DEFAULT NULL ")
            .append(") ")
            .toString()
        db.execSQL(createTable)

        // The older triggers are dropped before the new ones are created. Otherwise both sets
        // would fire on the same local_media updates.
        db.execSQL("DROP TRIGGER IF EXISTS  file_info_update_by_recycle_media_insert ")
        db.execSQL("DROP TRIGGER IF EXISTS  file_info_update_by_recycled0  ")
        db.execSQL("DROP TRIGGER IF EXISTS  file_info_update_by_local_media_update_data ")
        db.execSQL("DROP TRIGGER IF EXISTS  file_info_update_by_local_media_update_invalid ")
        // Keep file_info in sync with local_media changes
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  file_info_data_sync_with_gallery_media_original_data " +
                    " AFTER UPDATE OF _original_data ON local_media BEGIN " +
                    " UPDATE file_info SET _data = new._original_data WHERE _data = old._original_data; END"
        )
        // Matches on the new path. Example: if a local_media row's _original_data is "/a.jpg" and
        // its invalid changes to 1, the file_info row with _data "/a.jpg" gets invalid 1.
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  file_info_invalid_sync_with_gallery_media_original_data " +
                    " AFTER UPDATE OF invalid ON local_media BEGIN " +
                    " UPDATE file_info SET invalid = new.invalid WHERE _data = new._original_data; END"
        )
        // is_trashed on local_media is copied into is_recycled. A local_media row with no matching
        // file_info path changes nothing.
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  file_info_is_recycled_sync_with_gallery_media_is_trashed " +
                    " AFTER UPDATE OF is_trashed ON local_media BEGIN " +
                    " UPDATE file_info SET is_recycled = new.is_trashed WHERE _data = new._original_data; END"
        )
    }
}
