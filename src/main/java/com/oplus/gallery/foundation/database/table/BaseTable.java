/*
 * Contract for table classes: upgrade their schema and handle a database version downgrade.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

public interface BaseTable {

    void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion);
}
