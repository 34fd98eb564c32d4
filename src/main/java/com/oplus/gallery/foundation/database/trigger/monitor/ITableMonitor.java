/*
 * Contract for objects that register custom SQL functions and triggers on an SQLiteDatabase.
 */
package com.oplus.gallery.foundation.database.trigger.monitor;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

public interface ITableMonitor {

    void createCustomFunction(@NotNull SQLiteDatabase sqLiteDatabase);

    void createTrigger(@NotNull SQLiteDatabase db);
}
