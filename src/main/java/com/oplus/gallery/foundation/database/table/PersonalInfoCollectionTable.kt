/*
 * Creates the personal_info_collection table on upgrade and only logs on downgrade, so existing
 * rows survive a version drop. Both methods take a non-null database and use the version numbers
 * only for logging.
 */
package com.oplus.gallery.foundation.database.table

import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Table for collection personal info
 * table_name = "personal_info_collection"
 * _id                    INTEGER  主键
 * field_name             TEXT     分类字段
 * date_ymd               INTEGER  yyyyMMdd
 * file_name_cn           TEXT
 * file_name_en           TEXT
 * field_name_list        TEXT     完整字段集合
 * date_millis            LONG     时间戳
 * request_count          INTEGER  请求次数
 */
internal class PersonalInfoCollectionTable : BaseTable {
    companion object {
        private const val TAG = "PersonalInfoCollectionTable"
        private const val TABLE_NAME = "personal_info_collection"
    }

    override fun downDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, 3, "downDatabase, oldVersion=$oldVersion, newVersion=$newVersion")
    }

    override fun updateDatabase(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        GLog.d(TAG, 3, "updateDatabase, oldVersion=$oldVersion, newVersion=$newVersion")

        // IF NOT EXISTS lets this statement run on every upgrade regardless of oldVersion.
        // field_name is the only NOT NULL column besides the key. Inserts that omit date_millis or
        // request_count store 0 rather than NULL.
        val sqlCreate = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS $TABLE_NAME (")
            .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("field_name TEXT NOT NULL,")
            .append("date_ymd INTEGER,")
            .append("file_name_cn TEXT,")
            .append("file_name_en TEXT,")
            .append("field_name_list TEXT,")
            .append("date_millis LONG DEFAULT 0,")
            .append("request_count INTEGER DEFAULT 0")
            .append(");")
        db.execSQL(sqlCreate.toString())
    }
}
