/*
 * Creates the edit_info table and its _data index on upgrade; a downgrade only logs.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * EditInfo 表信息
 *
 */
class EditInfoTable : BaseTable {

    companion object {
        private const val TAG = "ProjectSaveTable"
    }

    override fun updateDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, msgBlock = { "updateDatabase, oldVersion=$oldVersion, newVersion=$newVersion" })
        // _data is UNIQUE with NOCASE collation, so paths differing only in letter case collide
        // and the second insert fails.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS edit_info " +
                    "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "_data TEXT NOT NULL UNIQUE COLLATE NOCASE," +
                    "_original_data TEXT COLLATE NOCASE," +
                    "content_edit_data TEXT COLLATE NOCASE," +
                    "invalid INTEGER DEFAULT 0" +
                    ");"
        )
        // The index is created after the table because it refers to the table. IF NOT EXISTS keeps
        // a repeated upgrade from failing here.
        db.execSQL("CREATE INDEX IF NOT EXISTS edit_info__data_idx on edit_info(_data)")
    }

    override fun downDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, msgBlock = { "downDatabase, oldVersion=$oldVersion, newVersion=$newVersion" })
    }
}
