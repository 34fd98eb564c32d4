/*
 * Exposes a native openDatabase whose two native libraries load once, on first access to this
 * object.
 */
package com.cv.labelgraph

import android.content.Context

import net.sqlcipher.database.SQLiteDatabase

object LabelGraphSQLiteDatabase {

    external fun openDatabase(
        context: Context,
        path: String?,
        factory: SQLiteDatabase.CursorFactory?
    ): SQLiteDatabase?

    init {
        // runCatching swallows a failed load, so a missing library shows up only when openDatabase
        // is called.
        runCatching {
            System.loadLibrary("sqlcipher")
            System.loadLibrary("cv_label_graph")
        }
    }
}
