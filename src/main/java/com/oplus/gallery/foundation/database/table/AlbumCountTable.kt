/*
 * Creates the album_count table when the database is upgraded and does nothing when it is
 * downgraded. count and bucket_id must be supplied on insert, while the per-type counters default
 * to 0.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Album count table helper file
 *
 */
class AlbumCountTable : BaseTable {

    companion object {
        private const val TAG = "AlbumCountTable"
    }

    @VisibleForTesting
    fun getCreateTableSql(): String {
        val builder = StringBuilder()
        builder.append("CREATE ")
            .append(" TABLE IF NOT EXISTS album_count (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("bucket_id INTEGER NOT NULL,")
            .append("bucket_path TEXT DEFAULT NULL,")
            .append("count INTEGER NOT NULL,")
            .append("image INTEGER DEFAULT 0,")
            .append("local_image INTEGER DEFAULT 0,")
            .append("local_video INTEGER DEFAULT 0,")
            .append("gif INTEGER DEFAULT 0,")
            .append("jpeg INTEGER DEFAULT 0,")
            .append("heif INTEGER DEFAULT 0 ")
            .append(") ")
        return builder.toString()
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The create statement runs on every upgrade. IF NOT EXISTS leaves an existing table as it is,
     * so columns added here never reach an existing table. A null database skips the SQL but still
     * writes the log line.
     */
    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val sql = getCreateTableSql()
        database?.execSQL(sql)
        GLog.d(TAG, "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion, sql = $sql")
    }
}
