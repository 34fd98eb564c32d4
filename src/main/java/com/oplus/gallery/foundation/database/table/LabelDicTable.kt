/*
 * Creates the label_dic table when the database is upgraded and leaves it untouched on downgrade;
 * the upgrade needs a non-null database and otherwise only logs a warning.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * table label_dic
 */
internal class LabelDicTable : BaseTable {
    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Runs on every upgrade call whatever the versions are; IF NOT EXISTS turns repeat calls
        // into a no-op once the table exists.
        val createSql = StringBuilder("")
            .append("CREATE TABLE IF NOT EXISTS label_dic ")
            .append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("scene_id INTEGER NOT NULL,")
            .append("name TEXT NOT NULL,")
            .append("keyword TEXT,")
            .append("parent_ids TEXT,")
            .append("child_ids TEXT,")
            .append("synonym_ids TEXT,")
            .append("is_show INTEGER,")
            .append("dic_type INTEGER);")

        // A null database skips creation, so the table first appears on a later call that passes
        // one.
        if (database != null) {
            database.execSQL(createSql.toString())
        } else {
            GLog.w(TAG) { "updateDatabase db is null." }
        }
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // label_dic 降级不删库
    }

    companion object {
        private const val TAG = "LabelDicTable"
    }
}
