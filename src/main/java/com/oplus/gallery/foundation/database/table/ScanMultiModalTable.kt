/*
 * Sets up the scan_multi_modal table, its indexes and three triggers on local_media. The triggers
 * copy path, invalid and is_trashed changes into scan_multi_modal rows whose _data equals
 * local_media._original_data. updateDatabase creates the table and indexes first, then drops four
 * older trigger names, then creates the current triggers, so each trigger refers to a table that
 * already exists. The SQL builders are public for tests, and downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import androidx.annotation.VisibleForTesting

import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "g_db.ScanMultiModalTable"

class ScanMultiModalTable : BaseTable {
    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.w(TAG, msg = "downDatabase oldVersion: $oldVersion, newVersion: $newVersion")
    }

    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val sql = getCreateTableSql()
        GLog.d(TAG, msg = "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion, sql = $sql")
        // With a null database nothing is created; only the debug line above is logged.
        if (database != null) {
            database.execSQL(getCreateTableSql())
            // Each trigger looks up rows by _data, so this index serves those WHERE clauses as
            // well as direct path queries.
            database.execSQL("CREATE INDEX IF NOT EXISTS scan_multi_modal__data_idx on scan_multi_modal(_data)")
            database.execSQL("CREATE INDEX IF NOT EXISTS scan_multi_modal_media_id_idx on scan_multi_modal(media_id)")
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS scan_multi_modal_local_media_table_id_idx on " +
                    "scan_multi_modal(local_media_table_id)"
            )
            // 删除旧版本的触发器
            TextFormatter.execSqlStatements(
                database,
                "DROP TRIGGER IF EXISTS  multimodal_update_by_local_media_update_data ",
                "DROP TRIGGER IF EXISTS  multimodal_update_by_local_media_update_data_update_by_local_media_update_invalid ",
                "DROP TRIGGER IF EXISTS  multimodal_update_by_local_media_update_data_update_by_recycle_media_insert ",
                "DROP TRIGGER IF EXISTS  multimodal_update_by_local_media_update_data_update_by_recycled0 "
            )
            database.execSQL(
                getTriggerWhenMediaUpdateDataSql()
            )
            database.execSQL(
                getTriggerMediaUpdateInvalidSql()
            )
            database.execSQL(
                getTriggerUpdateRecycleStatusSql()
            )
        }
    }

    @VisibleForTesting
    fun getCreateTableSql() = "CREATE  TABLE IF NOT EXISTS scan_multi_modal (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "media_id INTEGER UNIQUE," +
            "local_media_table_id LONG," +
            "_data TEXT," +
            "media_type INTEGER," +
            "invalid INTEGER DEFAULT 0," +
            "is_recycled INTEGER DEFAULT 0," +
            "version TEXT," +
            "scan_state INTEGER," +
            "datetaken LONG" +
            ");"

    /**
     * Fires only when the invalid column of local_media is written. Every scan_multi_modal row
     * whose _data equals the new _original_data takes the same invalid value, and rows with no
     * match are unaffected.
     */
    @VisibleForTesting
    fun getTriggerMediaUpdateInvalidSql() = "CREATE TRIGGER " +
            "IF NOT EXISTS  multimodal_invalid_sync_with_gallery_media_invalid " +
            " AFTER UPDATE OF invalid ON local_media " +
            "BEGIN " +
            " UPDATE scan_multi_modal SET " +
            "invalid = new.invalid " +
            "WHERE _data = new._original_data; " +
            "END"

    @VisibleForTesting
    fun getTriggerUpdateRecycleStatusSql() = "CREATE TRIGGER " +
            "IF NOT EXISTS  multimodal_is_recycled_sync_with_gallery_media_is_trashed " +
            " AFTER UPDATE OF is_trashed ON local_media " +
            "BEGIN " +
            " UPDATE scan_multi_modal SET " +
            "is_recycled = new.is_trashed " +
            "WHERE _data = new._original_data; " +
            "END"

    /**
     * Uses old._original_data to find rows as they were before the rename and new._original_data
     * as the value. For example, a media row moved from a.jpg to b.jpg rewrites scan_multi_modal
     * _data from a.jpg to b.jpg. The other two triggers match on the new path, so they keep
     * working after the move.
     */
    @VisibleForTesting
    fun getTriggerWhenMediaUpdateDataSql() = "CREATE TRIGGER " +
            "IF NOT EXISTS  multimodal_data_sync_with_gallery_media_original_data " +
            " AFTER UPDATE OF _original_data ON local_media " +
            "BEGIN " +
            " UPDATE scan_multi_modal SET " +
            "_data = new._original_data " +
            "WHERE _data = old._original_data; " +
            "END"
}
