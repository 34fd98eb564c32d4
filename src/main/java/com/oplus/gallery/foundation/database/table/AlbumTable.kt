/*
 * Creates the album table on upgrade and, on downgrade, only writes false to the
 * "isSyncAlbumToTable" preference, leaving the table and its rows in place. Position and date
 * columns default to -1 and counts to 0, so a row inserted with no values has those markers rather
 * than NULL.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Album table helper file
 *
 */
class AlbumTable : BaseTable {

    companion object {
        private const val TAG = "AlbumTable"
    }

    @VisibleForTesting
    fun getCreateTableSql(): String {
        val builder = StringBuilder()
        builder.append("CREATE ")
            .append(" TABLE IF NOT EXISTS album (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("album_id INTEGER DEFAULT 0,")
            .append("album_path TEXT DEFAULT NULL,")
            .append("display_name TEXT DEFAULT NULL,")
            .append("bucket_ids TEXT DEFAULT NULL,")
            .append("bucket_paths TEXT DEFAULT NULL,")
            .append("item_sort_type INTEGER DEFAULT -1,")
            .append("total_count INTEGER DEFAULT 0,")
            .append("trashed_count INTEGER DEFAULT 0,")
            .append("flags INTEGER DEFAULT 1,")
            .append("ordered_position INTEGER DEFAULT -1,")
            .append("ordered_sub_position INTEGER DEFAULT -1,")
            .append("date_taken INTEGER DEFAULT -1,")
            .append("date_modified INTEGER DEFAULT -1,")
            .append("cover_info TEXT DEFAULT NULL ")
            .append(") ")
        return builder.toString()
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The database argument is not used here; the only effect is the preference write in
        // "pref_component".
        SPUtils.setBoolean(ContextGetter.context, "pref_component", "isSyncAlbumToTable", false)
    }

    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // IF NOT EXISTS makes repeated upgrades leave an existing album table unchanged, including
        // its column list. A null database skips execution but still logs.
        val sql = getCreateTableSql()
        database?.execSQL(sql)
        GLog.d(TAG, "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion, sql = $sql")
    }
}
