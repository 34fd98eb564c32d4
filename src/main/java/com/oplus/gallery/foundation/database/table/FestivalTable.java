package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class FestivalTable implements BaseTable {

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.FestivalTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.FestivalTable");
        // New tables get filterType from this CREATE. An existing older table is left untouched by
        // it and gets the column from the ALTER below.
        db.execSQL("CREATE TABLE IF NOT EXISTS festival (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "is_force INTEGER," +
                "date TEXT," +
                "festival_name TEXT," +
                "level INTEGER," +
                "festival_nick_name TEXT," +
                "type INTEGER," +
                "country_name TEXT," +
                "country_nick_name TEXT," +
                "region TEXT," +
                "filterType INTEGER DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS festival_date_idx on festival(date)");
        db.execSQL("CREATE INDEX IF NOT EXISTS festival_region_idx on festival(region)");
        // Not caught: if filterType already exists, SQLite rejects the ALTER and the exception
        // propagates to the caller.
        if (oldVersion < 1319) {
            db.execSQL("ALTER TABLE festival ADD COLUMN filterType INTEGER DEFAULT 0");
        }
    }
}
