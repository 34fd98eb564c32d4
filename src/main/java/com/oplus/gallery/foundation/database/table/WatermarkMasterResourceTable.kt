/*
 * Creates the watermark_master_resource table on upgrade and only logs on downgrade, both at debug
 * level.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.oplus.gallery.foundation.util.debug.GLog

internal class WatermarkMasterResourceTable : BaseTable {
    override fun downDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(
            TAG,
            Log.DEBUG
        ) {
            "[downDatabase] oldVersion=$oldVersion, newVersion=$newVersion"
        }
    }

    override fun updateDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(
            TAG,
            Log.DEBUG
        ) {
            "[updateDatabase] oldVersion=$oldVersion, newVersion=$newVersion"
        }
        // res_url, md5 and file_path are each UNIQUE, so an insert that repeats any of them fails.
        // SQLite still lets several rows hold NULL in those columns, and NULL is also their
        // default.
        val sqlCreateTableMasterResource = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS watermark_master_resource (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("res_name TEXT DEFAULT NULL,")
            .append("res_type INTEGER DEFAULT 0,")
            .append("res_url TEXT DEFAULT NULL UNIQUE,")
            .append("md5 TEXT DEFAULT NULL UNIQUE,")
            .append("file_path TEXT DEFAULT NULL UNIQUE,")
            .append("belong_to_style_id TEXT DEFAULT NULL")
            .append(");")

        // IF NOT EXISTS lets this run on every upgrade, whatever the old version.
        db.execSQL(sqlCreateTableMasterResource.toString())
    }

    companion object {
        private const val TAG = "WatermarkMasterResourceTable"
    }
}
