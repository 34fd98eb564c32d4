/*
 * Creates the senior_media table keyed by a unique media path, plus an index on that path. On
 * upgrades from below version 1308 it also adds five more columns with ALTER TABLE. A null
 * database skips all of this after the warning log, and downgrade only logs.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.aiunit.vision.TextFormatter
import com.oplus.gallery.foundation.util.debug.GLog

class SeniorMediaTable : BaseTable {
    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.w(LOG_TAG, msg = "downDatabase oldVersion: $oldVersion, newVersion: $newVersion")
    }

    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.w(LOG_TAG, msg = "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion")
        if (database != null) {
            val senior_media_sql = StringBuilder("")
                .append("CREATE TABLE IF NOT EXISTS senior_media (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("_data TEXT NOT NULL UNIQUE,")
                .append("senior_score FLOAT,")
                .append("similar_group_id INTEGER,")
                .append("version INTEGER")
                .append(");")
            // The UNIQUE constraint on _data rejects a second row for the same path, so a later
            // result for that path has to update the existing row rather than insert a new one.
            database.execSQL(senior_media_sql.toString())

            // create index
            val createIndexSql = StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS ")
                .append("senior_media__data_idx on ")
                .append("senior_media(_data)")
                .toString()
            // Created after the table so that the index target exists.
            database.execSQL(createIndexSql)

            // These five columns are not part of the CREATE statement above, so this branch is the
            // only place in this class that adds them. SQLite fills them with NULL for rows that
            // already exist.
            if (oldVersion < 1308) {
                TextFormatter.execSqlStatements(
                    database,
                    "ALTER TABLE senior_media ADD COLUMN " +
                        "ssa_quality_score FLOAT",
                    "ALTER TABLE senior_media ADD COLUMN " +
                        "ssa_quality_score_version INTEGER",
                    "ALTER TABLE senior_media ADD COLUMN " +
                        "senior_top_label_id INTEGER",
                    "ALTER TABLE senior_media ADD COLUMN " +
                        "senior_result INTEGER"
                )
                database.execSQL(
                    "ALTER TABLE senior_media ADD COLUMN " +
                        "senior_result_version TEXT"
                )
            }
        } else {
            GLog.w(LOG_TAG, msg = "updateDatabase db is null.")
        }
    }

    companion object {
        private const val LOG_TAG = "SeniorMediaTable"
    }
}
