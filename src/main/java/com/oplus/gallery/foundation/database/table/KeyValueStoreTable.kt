/*
 * Creates the key_value_store table, a string key to string value map, on upgrade; a downgrade
 * only logs.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * KeyValueStoreTable 辅助类文件
 *
 */
class KeyValueStoreTable : BaseTable {

    companion object {
        private const val TAG = "KeyValueStoreTable"
    }

    /**
     * key is NOT NULL and UNIQUE, so inserting an existing key fails unless the caller's insert
     * uses a conflict clause. value may be NULL.
     */
    fun getCreateTableSql(): String {
        val builder = StringBuilder()
        builder.append("CREATE ")
            .append(" TABLE IF NOT EXISTS key_value_store (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("key TEXT NOT NULL UNIQUE,")
            .append("value TEXT ")
            .append(") ")
        return builder.toString()
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, 5) { "downDatabase oldVersion: $oldVersion, newVersion: $newVersion" }
    }

    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val sql = getCreateTableSql()
        // A null database skips execution. IF NOT EXISTS leaves an existing table untouched, so
        // the call can run on every upgrade.
        database?.execSQL(sql)
        GLog.d(TAG, 5) { "updateDatabase oldVersion: $oldVersion, newVersion: $newVersion, sql = $sql" }
    }
}
